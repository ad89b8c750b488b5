/*
 * Keeps the inherited JNDI lookup and supplies only the log name.
 */
package org.valrovik.sun.jdbc.core;

/**
 * Oracle：连接取自容器 JNDI 的数据源
 */
public class JdbcOperationsOracleImpl extends AbstractJdbcOperations {

	public JdbcOperationsOracleImpl(String logName) {
		super(logName);
	}
}
