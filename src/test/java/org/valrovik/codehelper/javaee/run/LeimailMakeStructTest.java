/*
 * Generates the sample local application with AppMaker.makeLeiMail and checks that it is Java
 * only: seven files per layer, three constant classes, no web layer, and entity fields for a
 * parent, a child list and status constants. It then compiles the sources into bin.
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

public class LeimailMakeStructTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void generatesALocalAppThatCompiles() throws Exception {
		File appRoot = temp.getRoot();
		AppMaker.makeLeiMail(appRoot);

		File pack = new File(appRoot, "src/com/example/leimail");
		for (String dir : new String[] { "entity", "sql", "dao", "daoimpl", "logic", "logicimpl" }) {
			assertEquals(dir, 7, new File(pack, dir).list().length);
		}
		assertEquals(3, new File(pack, "constant").list().length);
		// derby: no action, config or js
		assertEquals(FileIO.listFilesInDirSubdirs(appRoot).size(), FileIO.listFilesInDirSubdirs(pack).size() + 1);
		String sendLog = FileIO.readAsString(new File(pack, "entity/SendLog.java"), "UTF-8");
		// SendLog gets a Sender field for its parent and a List of UserMail for its children.
		assertTrue(sendLog.contains("private Sender sender;"));
		assertTrue(sendLog.contains("private List<UserMail> userMailList;"));
		assertTrue(sendLog.contains("public static final int SEND_STATUS_CONTENT_BLOCKED = -4;"));
		// Sender's source must contain NullType.DATE followed by a closing brace, which comes from
		// its date column.
		assertTrue(FileIO.readAsString(new File(pack, "entity/Sender.java"), "UTF-8").contains("NullType.DATE}"));

		AppMaker.compile(new File(appRoot, "src"), new File(appRoot, "bin"));
	}
}
