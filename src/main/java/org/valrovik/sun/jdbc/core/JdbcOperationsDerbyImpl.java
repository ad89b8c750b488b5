/*
 * Takes connections from DriverManager with the embedded Derby URL built from the configured data
 * source name, instead of the inherited JNDI lookup.
 */
package org.valrovik.sun.jdbc.core;

import java.sql.Connection;
import java.sql.DriverManager;

import org.valrovik.sun.config.AppContext;

/**
 * Derby：本地应用的嵌入式数据库 jdbc:derby:数据源名称
 */
public class JdbcOperationsDerbyImpl extends AbstractJdbcOperations {

	public JdbcOperationsDerbyImpl(String logName) {
		super(logName);
	}

	@Override
	protected Connection openConnection() throws Exception {
		return DriverManager.getConnection("jdbc:derby:" + AppContext.getDataSourceName());
	}
}
