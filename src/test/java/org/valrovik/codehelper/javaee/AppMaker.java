package org.valrovik.codehelper.javaee;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.make.Maker;
import org.valrovik.codehelper.javaee.run.AdsysMakeStruct;
import org.valrovik.codehelper.javaee.run.LeimailMakeStruct;
import org.valrovik.util.file.FileIO;

/**
 * Test helper: parses a sample script shipped in src/main/resources/doc as the run classes configure
 * it, and compiles generated sources against the test class path.
 */
public final class AppMaker {

	public static final String CLASS_PATH = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));

	/**
	 * A Maker over appRoot (with a trailing separator), the sample script copied to its doc folder.
	 */
	public static Maker parse(File appRoot, String ddlFile, String packageName, boolean derby) throws Exception {
		File sample = new File(AppMaker.class.getResource("/doc/" + ddlFile).toURI());
		FileIO.writeToFile(new File(appRoot, "doc/" + ddlFile), FileIO.readAsString(sample, "UTF-8"), false, "UTF-8");
		Config config = new Config();
		config.setCharset("UTF-8");
		config.setDbType(0);
		config.setMakeType(1);
		config.setAppRoot(appRoot.getPath() + "/");
		config.setDdlFile(ddlFile);
		config.setPackageName(packageName);
		if (derby) {
			config.setValue("derby", 1);
		}
		Maker maker = new Maker(config);
		maker.doParse();
		return maker;
	}

	/**
	 * What LeimailMakeStruct.main does, on appRoot.
	 */
	public static void makeLeiMail(File appRoot) throws Exception {
		Maker maker = parse(appRoot, "LeiMail_struct.sql", "com.example.leimail", true);
		LeimailMakeStruct.trimChild(maker);
		LeimailMakeStruct.extendProperty(maker);
		LeimailMakeStruct.extendConstant(maker);
		maker.doMake();
	}

	/**
	 * What AdsysMakeStruct.main does, on appRoot.
	 */
	public static void makeAdsys(File appRoot) throws Exception {
		Maker maker = parse(appRoot, "adsys_struct.sql", "com.example.adsys", false);
		AdsysMakeStruct.trimChild(maker);
		AdsysMakeStruct.extendProperty(maker);
		AdsysMakeStruct.extendConstant(maker);
		maker.doMake();
	}

	/**
	 * Compiles every .java file below srcDir into outDir, failing with javac's messages.
	 */
	public static void compile(File srcDir, File outDir) {
		List<String> args = new ArrayList<String>();
		args.add("-nowarn");
		args.add("-encoding");
		args.add("UTF-8");
		args.add("-cp");
		args.add(CLASS_PATH);
		args.add("-d");
		args.add(outDir.getPath());
		for (File file : FileIO.listFilesInDirSubdirs(srcDir)) {
			if (file.getName().endsWith(".java")) {
				args.add(file.getPath());
			}
		}
		outDir.mkdirs();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		int status = javac.run(null, messages, messages, args.toArray(new String[args.size()]));
		assertTrue(messages.toString(), status == 0);
	}
}
