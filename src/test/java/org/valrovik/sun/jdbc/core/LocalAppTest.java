/*
 * Configures AppContext as a local application on an in-memory Derby database, creates the SENDER
 * table, and generates and compiles the LeiMail sources. It then drives the generated Sender
 * entity and its logic object through reflection. A sender is inserted from JSON, listed, found,
 * updated and deleted, and the JSON each entity prints is checked after every step. The config
 * file goes under AppContext's own app root, where doLocalAppConfig reads it, not under the
 * temporary folder.
 */
package org.valrovik.sun.jdbc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.codehelper.javaee.AppMaker;
import org.valrovik.sun.config.AppContext;
import org.valrovik.sun.jdbc.support.DatabaseTypes;
import org.valrovik.util.file.FileIO;

/**
 * The generated LeiMail code on embedded Derby, configured as a local app.
 */
public class LocalAppTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void generatedLogicAndDaoWorkOnDerby() throws Exception {
		// The data source name memory:leimail;create=true gives a Derby database that lives only
		// in memory.
		FileIO.writeToFile(new File(AppContext.getAppRoot(), "config/" + AppContext.CONFIG_FILE_NAME),
				"<valrovik><database><database-type>derby</database-type>"
						+ "<data-source-name>memory:leimail;create=true</data-source-name></database></valrovik>", false, "UTF-8");
		AppContext.doLocalAppConfig();
		assertEquals(DatabaseTypes.DERBY, AppContext.getDatabaseType());
		// The derby type selects JdbcOperationsDerbyImpl.
		JdbcOperations jdbc = AppContext.getJdbcOperations(LocalAppTest.class);
		assertTrue(jdbc instanceof JdbcOperationsDerbyImpl);
		// SENDER_ID is an identity column, so the first insert gets id 1, which the findById calls
		// below rely on; SENDER_STATUS defaults to 1.
		jdbc.update("CREATE TABLE SENDER (SENDER_ID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY,"
				+ " EMAIL VARCHAR(100) NOT NULL, MAIL_PASSWORD VARCHAR(50), SENDER_STATUS INT NOT NULL DEFAULT 1,"
				+ " SENDER_TYPE INT, SEND_COUNT BIGINT, LAST_SEND_DATE TIMESTAMP)");
		// The in-memory database outlives this close, so the generated logic still sees the table.
		jdbc.close();

		File appRoot = temp.getRoot();
		AppMaker.makeLeiMail(appRoot);
		File bin = new File(appRoot, "bin");
		AppMaker.compile(new File(appRoot, "src"), bin);
		// The loader asks the test's class loader first, so the generated classes share AppContext
		// and JdbcOperations with this test.
		ClassLoader loader = new URLClassLoader(new URL[] { bin.toURI().toURL() }, getClass().getClassLoader());
		Class<?> senderClass = loader.loadClass("com.example.leimail.entity.Sender");
		// senderLogic is a static field of the generated Logic class, so it is read with a null
		// target.
		Object logic = loader.loadClass("com.example.leimail.constant.Logic").getField("senderLogic").get(null);

		// password, count and date are null: bound through NullType
		Object sender = call(senderClass.newInstance(), "fillJson", "{email:'张@example.cn',senderType:1000}");
		// insert reports one row. The printed JSON has only the non-null properties, so password,
		// count and date do not appear.
		assertEquals(1, call(logic, "insert", sender));
		List<?> list = (List<?>) call(logic, "findList");
		assertEquals("[{senderId:1,email:'张@example.cn',senderStatus:1,senderType:1000}]", list.toString());

		Object found = call(logic, "findById", 1);
		// fillJson sets only the given properties; email, status and type keep the values they
		// were stored with.
		call(found, "fillJson", "{sendCount:5,lastSendDate:1000}");
		assertEquals(1, call(logic, "update", found));
		assertEquals("{senderId:1,email:'张@example.cn',senderStatus:1,senderType:1000,sendCount:5,lastSendDate:1000}",
				call(logic, "findById", 1).toString());

		// Deleting id 1 reports one row, after which findById gives null and the list is empty.
		assertEquals(1, call(logic, "delete", 1));
		assertNull(call(logic, "findById", 1));
		assertEquals(0, ((List<?>) call(logic, "findList")).size());
	}

	/**
	 * Picks the first public method with the given name and argument count. When there are
	 * arguments, a method whose first parameter is an interface is skipped, so of two one-argument
	 * overloads, one taking an interface and one a class, only the class one is called. Primitive
	 * arguments such as 1 reach int or Integer parameters through invoke's unboxing.
	 */
	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length
					&& (args.length == 0 || !method.getParameterTypes()[0].isInterface())) {
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
