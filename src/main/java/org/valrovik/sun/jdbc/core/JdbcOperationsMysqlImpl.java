/*
 * Keeps the inherited JNDI lookup and supplies only the log name.
 */
package org.valrovik.sun.jdbc.core;

/**
 * Mysql：连接取自容器 JNDI 的数据源
 */
public class JdbcOperationsMysqlImpl extends AbstractJdbcOperations {

	public JdbcOperationsMysqlImpl(String logName) {
		super(logName);
	}
}
