/*
 * Generates a two-table application from DDL and checks the per-table SQL files that MakeSql
 * writes and reads back. ITEM has an auto-increment key and HIT has none, which shows how keys
 * shape the statements. A second run over the same root shows which hand edits are kept. Each
 * generated source tree must compile.
 */
package org.valrovik.codehelper.javaee.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.codehelper.javaee.AppMaker;
import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.util.file.FileIO;

public class MakeSqlTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private static final String DDL = "CREATE TABLE ITEM (\n ITEM_ID INT NOT NULL AUTO_INCREMENT,\n"
			+ " TITLE VARCHAR(50),\n PRIMARY KEY (ITEM_ID)\n);\n"
			+ "CREATE TABLE HIT (\n PAGE VARCHAR(50),\n HIT_DATE DATETIME\n);\n";

	/**
	 * Writes the DDL, parses and generates under appRoot, and returns the package folder; only the
	 * derby flag differs between callers.
	 */
	private File make(File appRoot, boolean derby) {
		FileIO.writeToFile(new File(appRoot, "doc/t.sql"), DDL, false, "UTF-8");
		Config config = new Config();
		config.setCharset("UTF-8");
		config.setAppRoot(appRoot.getPath() + "/");
		config.setDdlFile("t.sql");
		config.setPackageName("com.example.t");
		if (derby) {
			config.setValue("derby", 1);
		}
		Maker maker = new Maker(config);
		maker.doParse();
		maker.doMake();
		return new File(appRoot, "src/com/example/t");
	}

	/**
	 * Parses a generated .sql file back into statement name -> text with the generator's own
	 * reader, keeping file order.
	 */
	private static Map<String, String> read(File sqlFile) {
		Map<String, String> dml = new LinkedHashMap<String, String>();
		MakeSql.readOldDml(FileIO.readAsString(sqlFile, "UTF-8"), dml);
		return dml;
	}

	@Test
	public void insertLeavesOutTheKeyOnlyUnderDerbyAndAKeylessTableGetsNoKeyedCall() throws Exception {
		File derby = make(temp.newFolder("derby"), true);
		File web = make(temp.newFolder("web"), false);
		// Under Derby ITEM_ID is left out of the insert; \r is stripped so line endings do not
		// matter.
		assertEquals("INSERT INTO ITEM (TITLE)\nVALUES (?)", read(new File(derby, "sql/item.sql")).get("INSERT").replace("\r", ""));
		Map<String, String> item = read(new File(web, "sql/item.sql"));
		assertEquals("INSERT INTO ITEM (ITEM_ID, TITLE)\nVALUES (?, ?)", item.get("INSERT").replace("\r", ""));
		assertEquals("UPDATE ITEM SET TITLE = ?\nWHERE ITEM_ID = ?", item.get("UPDATE").replace("\r", ""));
		// The statement order in the file is checked too, since the map keeps insertion order.
		assertEquals("[INSERT, UPDATE, DELETE, FIND_BY_ID, FIND_LIST]", item.keySet().toString());
		// HIT, having no key, gets only INSERT and FIND_LIST.
		assertEquals("[INSERT, FIND_LIST]", read(new File(web, "sql/hit.sql")).keySet().toString());
		for (String file : new String[] { "dao/HitDao.java", "daoimpl/HitDaoImpl.java", "logic/HitLogic.java", "action/HitAction.java" }) {
			// None of HIT's four generated layers may offer findById.
			assertFalse(file, FileIO.readAsString(new File(web, file), "UTF-8").contains("findById"));
		}
		assertFalse(FileIO.readAsString(new File(temp.getRoot(), "web/WebRoot/js/logic/HitLogic.js"), "UTF-8").contains("delete"));
		AppMaker.compile(new File(temp.getRoot(), "derby/src"), new File(temp.getRoot(), "derby/bin"));
		AppMaker.compile(new File(temp.getRoot(), "web/src"), new File(temp.getRoot(), "web/bin"));
	}

	@Test
	public void aRerunKeepsEditedAndAddedStatements() throws Exception {
		File appRoot = temp.getRoot();
		File sqlFile = new File(make(appRoot, true), "sql/item.sql");
		Map<String, String> dml = read(sqlFile);
		dml.put("FIND_LIST", "SELECT * FROM ITEM ORDER BY TITLE");
		// The quoted TITLE and the backslash in FIND_BY_PATH check escaping into Java string
		// literals in Sql.java.
		dml.put("FIND_BY_TITLE", "-- @param title\nSELECT * FROM ITEM\nWHERE \"TITLE\" = ?");
		dml.put("FIND_BY_PATH", "SELECT * FROM ITEM WHERE TITLE LIKE 'C:\\%'");
		// DELETE is dropped here, so the rerun has to restore it.
		dml.remove("DELETE");
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : dml.entrySet()) {
			// Rebuilds the file in the "-- NAME", statement, ";" layout that readOldDml parses.
			text.append("-- ").append(entry.getKey()).append("\n").append(entry.getValue()).append(";\n\n");
		}
		FileIO.writeToFile(sqlFile, text.toString(), false, "UTF-8");

		File pack = make(appRoot, true);
		dml = read(sqlFile);
		// An edited generated statement keeps its text, an added one survives, and a removed
		// generated one comes back.
		assertEquals("SELECT * FROM ITEM ORDER BY TITLE", dml.get("FIND_LIST"));
		assertEquals("-- @param title\nSELECT * FROM ITEM\nWHERE \"TITLE\" = ?", dml.get("FIND_BY_TITLE").replace("\r", ""));
		assertEquals("DELETE FROM ITEM WHERE ITEM_ID = ?", dml.get("DELETE"));
		String sql = FileIO.readAsString(new File(pack, "constant/Sql.java"), "UTF-8");
		assertTrue(sql, sql.contains("public static final String FIND_LIST = \"SELECT * FROM ITEM ORDER BY TITLE\";"));
		// A multi-line statement is declared blank and built line by line with LS, while a
		// one-line statement is a single literal.
		assertTrue(sql, sql.contains("public static final String FIND_BY_TITLE;"));
		assertTrue(sql, sql.contains("buffer.append(\"-- @param title\").append(LS);"));
		assertTrue(sql, sql.contains("buffer.append(\"WHERE \\\"TITLE\\\" = ?\")"));
		assertTrue(sql, sql.contains("FIND_BY_PATH = \"SELECT * FROM ITEM WHERE TITLE LIKE 'C:\\\\%'\";"));
		AppMaker.compile(new File(appRoot, "src"), new File(appRoot, "bin"));
	}
}
