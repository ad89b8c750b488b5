/*
 * Runs OutCode.main end to end and checks the beans and SqlMap XML files it writes. The sample
 * script is copied in and old beans deleted first, so counts reflect this run only. Every bean
 * must compile and every XML file must parse. Then chosen statements in two maps and fields in
 * three beans are asserted.
 */
package org.valrovik.codehelper.javaee.bak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.codehelper.javaee.AppMaker;
import org.valrovik.util.file.FileIO;
import org.w3c.dom.Document;

/**
 * Runs in the tests' working folder, where "D:/workspace4e/test/..." is a relative path.
 */
public class OutCodeTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void mainWritesABeanAndASqlMapForEveryTable() throws Exception {
		File sample = new File(OutCodeTest.class.getResource("/doc/KaixinMobile_struct.sql").toURI());
		String script = FileIO.readAsString(sample, "UTF-8");
		// writeToFile creates any missing parent folders, so this works in a fresh working folder.
		FileIO.writeToFile("D:/workspace4e/test/doc/KaixinMobile_struct.sql", script, false, "UTF-8");
		File beanDir = new File("D:/workspace4e/test/bean");
		// Earlier output would inflate the file count below; a missing folder simply gives an
		// empty list.
		for (File old : FileIO.listFilesInDirSubdirs(beanDir)) {
			old.delete();
		}
		OutCode.main(new String[0]);

		// Splitting on the keyword gives one more piece than occurrences, e.g. two CREATE TABLE
		// give three pieces.
		int tables = script.split("CREATE TABLE").length - 1;
		// Each table yields a .java bean and a .xml map.
		assertEquals(2 * tables, beanDir.list().length);
		AppMaker.compile(beanDir, temp.getRoot());
		// One class file per table, so a bean declaring any extra or nested class would raise the
		// count.
		assertEquals(tables, FileIO.listFilesInDirSubdirs(temp.getRoot()).size());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keeps the parser from loading an external DTD, so parsing needs no network access.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		for (File xml : beanDir.listFiles()) {
			if (xml.getName().endsWith(".xml")) {
				factory.newDocumentBuilder().parse(xml);
			}
		}

		Document user = factory.newDocumentBuilder().parse(new File(beanDir, "KaixinUser.xml"));
		String insert = text(user, "insert").replaceAll("\\s+", " ");
		// IS_ACTIVE takes the literal 0 and CREATED_DATE takes getDate() instead of placeholders,
		// and the key USER_ID is absent from the column list.
		assertTrue(insert, insert.startsWith("insert into KAIXIN_USER ( USER_NAME, IS_ACTIVE, CREATED_DATE ) values ( #userName#, 0, getDate() )"));
		assertEquals("select @@IDENTITY as ID", text(user, "selectKey"));
		assertEquals("userId", user.getElementsByTagName("selectKey").item(0).getAttributes().getNamedItem("keyProperty").getNodeValue());
		assertEquals("delete from KAIXIN_USER where USER_ID = #userId#", text(user, "delete"));
		String update = text(user, "update").replaceAll("\\s+", " ");
		assertTrue(update, update.startsWith("update KAIXIN_USER set UPDATED_DATE = getDate() ,USER_NAME = #userName#"));
		assertTrue(update, update.endsWith("where USER_ID = #userId#"));
		// CREATED_DATE is written only on insert, while UPDATED_DATE is refreshed with getDate()
		// on every update.
		assertFalse(update, update.contains("CREATED_DATE"));
		Document act = factory.newDocumentBuilder().parse(new File(beanDir, "UserAct.xml"));
		// In this map the set keyword comes from the dynamic element's prepend attribute, not from
		// the statement text.
		assertEquals("update USER_ACT USER_ID = #userId# ACT_TYPE = #actType# where ACT_ID = #actId#", text(act, "update").replaceAll("\\s+", " "));
		assertEquals("set", act.getElementsByTagName("dynamic").item(0).getAttributes().getNamedItem("prepend").getNodeValue());
		String selects = FileIO.readAsString(new File(beanDir, "UserAct.xml"), "UTF-8");
		assertEquals(2, selects.split("where USER_ID = #userId#").length - 1);
		assertTrue(selects, selects.contains("select * from USER_ACT where ACT_ID = #actId#"));
		String bean = FileIO.readAsString(new File(beanDir, "KaixinUser.java"), "UTF-8");
		// The parent bean holds a list of its UserAct rows.
		assertTrue(bean.contains("private List<UserAct> userActList;"));
		assertTrue(bean.contains("public static final int USER_IS_ACTIVE_INVALID = 10; // 是否激活：记录已无效"));
		assertTrue(FileIO.readAsString(new File(beanDir, "FarmTool.java"), "UTF-8").contains("private Double toolPrice;"));
		assertTrue(FileIO.readAsString(new File(beanDir, "FarmUser.java"), "UTF-8").contains("private Double farmMoney;"));
	}

	private static String text(Document document, String tag) {
		return document.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
