/*
 * Tests AppContext's static configuration. configure reads the XML config file from
 * WEB-INF/classes under the given web root and exposes the action mappings, POST encoding,
 * database type, data source name and a values map. Each configure call rewrites the file and
 * reloads it, so a later call replaces the earlier settings. main is checked to print an
 * application root that contains this test's class folder.
 */
package org.valrovik.sun.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.Printed;
import org.valrovik.sun.jdbc.core.JdbcOperationsOracleImpl;
import org.valrovik.sun.jdbc.support.DatabaseTypes;
import org.valrovik.sun.mvc.core.BaseAction;
import org.valrovik.sun.mvc.support.RequestWrapper;
import org.valrovik.util.Constants;
import org.valrovik.util.file.FileIO;

public class AppContextTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Public and static so that AppContext can create it from the class name in the mapping.
	 */
	public static class EchoAction extends BaseAction {
		public String execute(RequestWrapper wrapper) {
			return "echo";
		}
	}

	@Test
	public void configureReadsTheWebAppsConfigFile() throws Exception {
		// GoneAction names a class that cannot be loaded; its mapping is left out, so lookup gives
		// null, and configure does not fail.
		configure("<action-mappings>"
				+ "<action-mapping path=\"/Gone.do\" class=\"com.example.GoneAction\" />"
				+ "<action-mapping path=\"/Echo.do\" class=\"" + EchoAction.class.getName() + "\" />"
				+ "</action-mappings>"
				+ "<character-encoding><post>GBK</post></character-encoding>"
				+ "<database><database-type>Oracle</database-type><data-source-name>jdbc/ads</data-source-name></database>"
				+ "<values><item key=\"pageSize\">25</item><item key=\"title\">广告</item></values>");

		assertTrue(AppContext.getAction("/Echo.do") instanceof EchoAction);
		assertNull(AppContext.getAction("/Gone.do"));
		assertEquals("GBK", AppContext.getCharacterEncoding());
		// The type name Oracle maps to DatabaseTypes.ORACLE and also selects the Oracle
		// JdbcOperations implementation.
		assertEquals(DatabaseTypes.ORACLE, AppContext.getDatabaseType());
		assertTrue(AppContext.getJdbcOperations(AppContextTest.class) instanceof JdbcOperationsOracleImpl);
		assertEquals("jdbc/ads", AppContext.getDataSourceName());
		// Values are kept as text; getInt parses "25" into 25 and returns null for an absent key.
		assertEquals(Integer.valueOf(25), AppContext.getInt("pageSize"));
		assertEquals("广告", AppContext.getValue("title"));
		assertNull(AppContext.getInt("missing"));

		// An unknown type name gives a null database type, replacing the Oracle setting from the
		// first configure.
		configure("<database><database-type>sybase</database-type></database>");
		assertNull(AppContext.getDatabaseType());
	}

	private void configure(String body) {
		File root = temp.getRoot();
		// Wraps the body in the valrovik root element and writes it to
		// WEB-INF/classes/CONFIG_FILE_NAME beneath the root that is passed on.
		FileIO.writeToFile(new File(root, "WEB-INF/classes/" + AppContext.CONFIG_FILE_NAME),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><valrovik>" + body + "</valrovik>", false, "UTF-8");
		// The root is passed with a trailing separator.
		AppContext.configure(root.getPath() + Constants.FS);
	}

	@Test
	public void mainPrintsTheAppRootAboveTheClassFolder() {
		// The text main prints is taken from Printed.by and treated as a folder path.
		String printed = Printed.by(() -> AppContext.main(new String[0]));
		File root = new File(printed);
		// The folder this test class was loaded from must start with the printed root.
		String classes = new File(AppContextTest.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
		assertTrue(root.isDirectory());
		assertTrue(classes + " under " + root, classes.startsWith(root.getPath()));
	}
}
