/*
 * Binds a MariaDB DataSource into JNDI under java:comp/env and points AppContext at it through a
 * config file. It then runs statements through the Mysql and Oracle JdbcOperations implementations
 * against that DataSource. The Mysql one recreates a table and inserts rows with bound parameters,
 * one of them null. The Oracle one reads the rows back as maps and must log a failing statement
 * once at SEVERE before throwing.
 */
package org.valrovik.sun.jdbc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.sun.MariaDb;
import org.valrovik.sun.config.AppContext;
import org.valrovik.util.Constants;
import org.valrovik.util.file.FileIO;

/**
 * The Mysql and Oracle impls on MariaDB through a JNDI DataSource (Oracle itself can't be had).
 */
public class JdbcOperationsJndiTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void mysqlAndOracleImplsRunOnAJndiDataSource() throws Exception {
		// Relies on a JNDI provider that accepts java:comp and lets env be created under it;
		// db_jndi is then found through the name given in the config.
		Context comp = (Context) new InitialContext().lookup("java:comp");
		comp.createSubcontext("env").bind("db_jndi", MariaDb.dataSource());
		FileIO.writeToFile(new File(temp.getRoot(), "WEB-INF/classes/" + AppContext.CONFIG_FILE_NAME),
				"<valrovik><database><data-source-name>db_jndi</data-source-name></database></valrovik>", false, "UTF-8");
		// The config names only the data source, so the database type stays unset, and both
		// implementations are created directly below.
		AppContext.configure(temp.getRoot().getPath() + Constants.FS);

		// The argument is a logger name; the Oracle implementation's name is used again below to
		// capture its log records.
		JdbcOperations mysql = new JdbcOperationsMysqlImpl("test.mysql");
		mysql.update("DROP TABLE IF EXISTS JNDI_TEST");
		mysql.update("CREATE TABLE JNDI_TEST (id INT, name VARCHAR(20))");
		// update returns the affected row count: two rows from one multi-row insert, the second
		// with a null name.
		assertEquals(2, mysql.update("INSERT INTO JNDI_TEST VALUES (?, ?), (?, ?)", 1, "一", 2, null));
		mysql.close();

		JdbcOperations oracle = new JdbcOperationsOracleImpl("test.oracle");
		List<Map<String, Object>> rows = oracle.queryForList("SELECT id, name AS n FROM JNDI_TEST WHERE id > ? ORDER BY id", 0);
		// Column labels come back upper-cased, including the alias n, and the null name stays a
		// null map value.
		assertEquals("[{ID=1, N=一}, {ID=2, N=null}]", rows.toString());
		final List<LogRecord> logged = new ArrayList<LogRecord>();
		// The handler is attached after the successful query, so only the records of the failing
		// update are counted.
		Logger.getLogger("test.oracle").addHandler(new Handler() {
			public void publish(LogRecord record) {
				logged.add(record);
			}

			public void flush() {
			}

			public void close() {
			}
		});
		try {
			oracle.update("INSERT INTO NO_SUCH_TABLE VALUES (?)", 1);
			fail();
		} catch (RuntimeException e) {
			// Exactly one SEVERE record, whose message is the SQL text, is logged before the
			// RuntimeException reaches the caller.
			assertEquals(1, logged.size());
			assertEquals(Level.SEVERE, logged.get(0).getLevel());
			assertEquals("INSERT INTO NO_SUCH_TABLE VALUES (?)", logged.get(0).getMessage());
		}
		oracle.close();
	}
}
