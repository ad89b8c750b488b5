/*
 * Checks that generating valrovik.config.xml a second time merges with the first result. A
 * hand-edited action path and the data source name survive the second run. The action mappings
 * follow the *Action.java files present at each run.
 */
package org.valrovik.codehelper.javaee.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.util.file.FileIO;

public class MakeConfigTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void aRerunKeepsHandPathsAndOtherSettingsAndFollowsTheActionSources() {
		Config config = new Config();
		config.setCharset("UTF-8");
		config.setAppRoot(temp.getRoot().getPath() + "/");
		config.setPackageName("com.example.a");
		File actions = config.getDir(8, true);
		// The sources are empty; only their file names matter for the mappings.
		FileIO.writeToFile(new File(actions, "MailAction.java"), "", false, "UTF-8");
		FileIO.writeToFile(new File(actions, "GoneAction.java"), "", false, "UTF-8");
		MakeConfig.doMake(Collections.<Entity> emptyList(), config);

		File configFile = new File(config.getDir(0), "valrovik.config.xml");
		String text = FileIO.readAsString(configFile, "UTF-8");
		// Simulates hand edits: one action's path and the data source name are changed in the
		// generated file.
		text = text.replace("/MailAction.do", "/mail/send-mail.do").replace("db_example", "db_mail");
		FileIO.writeToFile(configFile, text, false, "UTF-8");
		// One action removed and one added between runs, so the mapping list must be rebuilt from
		// the folder.
		new File(actions, "GoneAction.java").delete();
		FileIO.writeToFile(new File(actions, "NewAction.java"), "", false, "UTF-8");
		MakeConfig.doMake(Collections.<Entity> emptyList(), config);

		text = FileIO.readAsString(configFile, "UTF-8").replaceAll("\\s+", " ");
		assertTrue(text, text.contains("path=\"/mail/send-mail.do\" class=\"com.example.a.action.MailAction\""));
		assertTrue(text, text.contains("path=\"/NewAction.do\" class=\"com.example.a.action.NewAction\""));
		assertFalse(text, text.contains("GoneAction"));
		assertTrue(text, text.contains("<data-source-name>db_mail</data-source-name>"));
		// The merge must not append a second action-mappings block.
		assertEquals(1, text.split("<action-mappings>").length - 1);
	}
}
