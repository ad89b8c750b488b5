package org.valrovik.sun;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Test helper: the MariaDB database that .ci/run starts on this machine.
 */
public final class MariaDb {

	public static DataSource dataSource() throws SQLException {
		MariaDbDataSource dataSource = new MariaDbDataSource("jdbc:mariadb://localhost:3306/valrovik");
		dataSource.setUser("valrovik");
		dataSource.setPassword("valrovik");
		return dataSource;
	}
}
