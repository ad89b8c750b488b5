/*
 * Generates the sample web application with AppMaker.makeAdsys in a temporary folder and checks
 * its shape: five files in each layer package, an action mapping in the generated config, and the
 * fields of the UserMail entity. It then compiles the generated Java into WEB-INF/classes. Each
 * generated script is run through node --check, so Node must be on the PATH.
 */
package org.valrovik.codehelper.javaee.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.codehelper.javaee.AppMaker;
import org.valrovik.util.file.FileIO;

public class AdsysMakeStructTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void generatesAWebAppThatCompilesWithJsThatParses() throws Exception {
		File appRoot = temp.getRoot();
		AppMaker.makeAdsys(appRoot);

		File pack = new File(appRoot, "src/com/example/adsys");
		for (String dir : new String[] { "entity", "sql", "dao", "daoimpl", "logic", "logicimpl", "action" }) {
			assertEquals(dir, 5, new File(pack, dir).list().length);
		}
		String config = FileIO.readAsString(new File(appRoot, "src/valrovik.config.xml"), "UTF-8");
		// Runs of whitespace are collapsed to single spaces first, so the check holds however the
		// generated XML wraps or indents its attributes.
		assertTrue(config, config.replaceAll("\\s+", " ").contains("path=\"/UserMailAction.do\" class=\"com.example.adsys.action.UserMailAction\""));
		String userMail = FileIO.readAsString(new File(pack, "entity/UserMail.java"), "UTF-8");
		assertTrue(userMail.contains("private Set<String> tagValueSet;"));
		// UserMail must not carry List fields for SendLog or ZipMailUrl.
		assertTrue(!userMail.contains("List<SendLog>") && !userMail.contains("List<ZipMailUrl>"));
		AppMaker.compile(new File(appRoot, "src"), new File(appRoot, "WebRoot/WEB-INF/classes"));

		for (String dir : new String[] { "WebRoot/js/entity", "WebRoot/js/logic" }) {
			File[] scripts = new File(appRoot, dir).listFiles();
			assertEquals(dir, 5, scripts.length);
			for (File script : scripts) {
				// node --check only parses the script and does not run it; a non-zero exit fails
				// the assertion, which is labelled with the script's name.
				Process node = new ProcessBuilder("node", "--check", script.getPath()).inheritIO().start();
				assertEquals(script.getName(), 0, node.waitFor());
			}
		}
	}
}
