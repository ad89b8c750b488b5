/*
 * Builds a small web project in a temporary folder, runs BuilderWarPack on it and checks both the
 * packed WebRoot and the war. The pack helper writes two scripts, a loader script listing them, a
 * stylesheet, a JSP and default.properties naming the source folder and the war path. It also
 * places a runnable compressor jar in WEB-INF/lib before launching the packer. Afterwards the
 * listed scripts are merged and minified into _all.js, the stylesheet is compressed, and the JSP
 * loses most of its comments. The compressor jar and the helper files are gone from both the
 * folder and the war.
 */
package org.valrovik.mars.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Scanner;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.javascript.Context;
import org.valrovik.codehelper.javaee.AppMaker;
import org.valrovik.util.file.FileIO;

import com.yahoo.platform.yui.compressor.YUICompressor;

/**
 * Runs BuilderWarPack as the README says: its own JVM, the class path starting in the web
 * project's WebRoot, stubs/ on PATH for cmd.
 */
public class BuilderWarPackTest {

	/**
	 * The expected merge is a.js then b.js in the loader's order, with comments dropped and local
	 * names shortened (first becomes c, second becomes a, total becomes b).
	 */
	private static final String ALL_JS = "function add(c,a){var b=c+a;return b}function twice(a){return add(a,a)};";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void packsAWebProjectIntoAWar() throws Exception {
		File web = pack(true);
		File war = new File(temp.getRoot(), "proj.war");

		// _all.js held Loader.loadJs calls; after packing it holds the listed files' minified
		// contents, and the listed files are deleted.
		String js = FileIO.readAsString(new File(web, "js/_all.js"), "UTF-8");
		assertEquals(ALL_JS, js);
		assertFalse(new File(web, "js/a.js").exists() || new File(web, "js/b.js").exists());
		// The stylesheet loses its comment and whitespace, 0px becomes 0, and #ffffff becomes
		// #fff.
		assertEquals("body{margin:0;color:#fff;}", FileIO.readAsString(new File(web, "css/site.css"), "UTF-8"));
		// In the JSP the HTML comment, the whole-line comment, the block comments and the comment
		// after a semicolon are removed, while the one after var c = b remains. Expected line ends
		// are turned into the platform separator to match what the packer writes.
		assertEquals(("<%@ page contentType=\"text/html;charset=UTF-8\" %>\n<html>\n<script type=\"text/javascript\">\nvar a = 1;\n"
				+ "var b = a\nvar c = b // kept\n</script>\n<body>hi</body>\n</html>\n").replace("\n", System.lineSeparator()),
				FileIO.readAsString(new File(web, "index.jsp"), "UTF-8"));
		JarFile jar = new JarFile(war);
		assertTrue(jar.getEntry("js/_all.js") != null && jar.getEntry("css/site.css") != null && jar.getEntry("index.jsp") != null);
		// These leftovers must be absent from the war and from the WebRoot it was packed from.
		for (String gone : new String[] { "compressor.bat", "tmp.txt", "WEB-INF/lib/yuicompressor-2.4.2.jar" }) {
			assertNull(gone, jar.getEntry(gone));
			assertFalse(gone, new File(web, gone).exists());
		}
		jar.close();
	}

	@Test
	public void withoutDebugEachStepWaitsForItsCommand() throws Exception {
		// Packs with debug=false; the war must hold the same merged script and must not hold the
		// helper file.
		pack(false);
		JarFile jar = new JarFile(new File(temp.getRoot(), "proj.war"));
		// The \A delimiter makes next() return the whole entry as a single token.
		assertEquals(ALL_JS, new Scanner(jar.getInputStream(jar.getEntry("js/_all.js")), "UTF-8").useDelimiter("\\A").next());
		assertNull(jar.getEntry("compressor.bat"));
		jar.close();
	}

	/**
	 * Writes a web project and runs BuilderWarPack on it; returns its WebRoot.
	 */
	private File pack(boolean debug) throws Exception {
		// pack can run only once per test, because newFolder throws if proj already exists.
		File project = temp.newFolder("proj");
		File web = new File(project, "WebRoot");
		File war = new File(temp.getRoot(), "proj.war");
		FileIO.writeToFile(new File(web, "js/a.js"), "// first\nfunction add(first, second) {\n    var total = first + second;\n    return total;\n}\n", false, "UTF-8");
		FileIO.writeToFile(new File(web, "js/b.js"), "/* second */\nfunction twice(value) {\n    return add(value, value);\n}\n", false, "UTF-8");
		FileIO.writeToFile(new File(web, "js/_all.js"), "Loader.loadJs('js/a.js');\nLoader.loadJs('js/b.js');\n", false, "UTF-8");
		FileIO.writeToFile(new File(web, "css/site.css"), "/* page */\nbody {\n    margin: 0px;\n    color: #ffffff;\n}\n", false, "UTF-8");
		FileIO.writeToFile(new File(web, "index.jsp"), "<%@ page contentType=\"text/html;charset=UTF-8\" %>\n<!-- page -->\n<html>\n"
				+ "<script type=\"text/javascript\">\n// line\n/*\n block\n*/\nvar a = 1; // trailing\n/* one line */\nvar b = a\nvar c = b // kept\n</script>\n<body>hi</body>\n</html>\n", false, "UTF-8");
		// srcPath points at WebRoot and destPath at a war outside the project folder.
		FileIO.writeToFile(new File(project, "default.properties"), "debug=" + debug + "\nencode=utf-8\nsrcPath=" + web.getPath()
				+ "\ndestPath=" + war.getPath() + "\n", false, "UTF-8");
		// YUI Compressor from the registry made runnable: its classes over Rhino's, and a Main-Class
		new File(web, "WEB-INF/lib").mkdirs();
		// Runs in the temporary root and creates yui/ there. META-INF is removed so that jar cfe
		// writes a fresh manifest with YUICompressor as its entry point. The result is saved under
		// the WEB-INF/lib name that the checks later expect to be gone.
		run(temp.getRoot(), "bash", "-c", "mkdir yui && cd yui && jar xf " + jarOf(Context.class) + " && jar xf " + jarOf(YUICompressor.class)
				+ " && rm -r META-INF && jar cfe " + web.getPath() + "/WEB-INF/lib/yuicompressor-2.4.2.jar " + YUICompressor.class.getName() + " .");

		// The packer runs on the JVM running the tests, with the project folder as working
		// directory, where default.properties was written.
		run(project, System.getProperty("java.home") + "/bin/java", "-cp", web.getPath() + "/WEB-INF/classes" + File.pathSeparator
				+ AppMaker.CLASS_PATH, BuilderWarPack.class.getName());
		return web;
	}

	private static String jarOf(Class<?> type) throws Exception {
		// Finds the jar or folder a class was loaded from, turning the URL into a path through a
		// URI so that escaped characters are decoded.
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	private static void run(File dir, String... command) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).inheritIO();
		// The stubs folder under the basedir property is placed before the inherited PATH, so a
		// stub there wins over any real command of the same name; each command must exit with 0.
		builder.environment().put("PATH", System.getProperty("basedir") + "/stubs" + File.pathSeparator + System.getenv("PATH"));
		assertEquals(0, builder.start().waitFor());
	}
}
