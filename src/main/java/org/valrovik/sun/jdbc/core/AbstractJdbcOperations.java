/*
 * Runs parameterized SQL over one lazily opened connection, which every update and query shares
 * until close() releases it. Each call goes through prepare, which opens the connection on first
 * use and binds the arguments. The call then executes and closes its statement in finally. Errors
 * are logged with the SQL text and rethrown unchecked. Subclasses change only where the connection
 * comes from, by overriding openConnection.
 */
package org.valrovik.sun.jdbc.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.valrovik.sun.config.AppContext;
import org.valrovik.sun.jdbc.support.NullType;

/**
 * 各数据库实现共用的 JDBC 操作：错误以传入的日志名输出后作为非检查异常抛出
 */
public abstract class AbstractJdbcOperations implements JdbcOperations {

	private final Log log;

	/**
	 * Opened by the first prepare call and reused by every later call until close() clears it.
	 */
	private Connection connection;

	protected AbstractJdbcOperations(String logName) {
		this.log = LogFactory.getLog(logName);
	}

	/**
	 * 打开数据库连接：默认从容器的 JNDI 获得 java:comp/env/数据源名称 的连接
	 */
	protected Connection openConnection() throws Exception {
		DataSource dataSource = (DataSource) new InitialContext().lookup("java:comp/env/" + AppContext.getDataSourceName());
		return dataSource.getConnection();
	}

	public int update(String sql, Object... args) {
		PreparedStatement ps = null;
		try {
			ps = prepare(sql, args);
			return ps.executeUpdate();
		} catch (Exception e) {
			throw fail(sql, e);
		} finally {
			closeStatement(ps);
		}
	}

	public List<Map<String, Object>> queryForList(String sql, Object... args) {
		PreparedStatement ps = null;
		try {
			ps = prepare(sql, args);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Keys are upper-cased column labels, so a later column with the same label
					// overwrites an earlier one.
					row.put(meta.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				list.add(row);
			}
			return list;
		} catch (Exception e) {
			throw fail(sql, e);
		} finally {
			closeStatement(ps);
		}
	}

	public void close() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
			// Cleared even when closing throws, so the next call opens a fresh connection.
			connection = null;
		}
	}

	private PreparedStatement prepare(String sql, Object... args) throws Exception {
		if (connection == null) {
			connection = openConnection();
		}
		PreparedStatement ps = connection.prepareStatement(sql);
		// JDBC parameter indexes start at 1, so args[0] binds to index 1; a null args array binds
		// nothing.
		for (int i = 0; args != null && i < args.length; i++) {
			Object arg = args[i];
			// A NullType marker binds a typed SQL NULL, e.g. NullType.VARCHAR becomes setNull(i +
			// 1, Types.VARCHAR).
			if (arg instanceof NullType) {
				ps.setNull(i + 1, ((NullType) arg).getCode());
			} else if (arg instanceof Date && !(arg instanceof java.sql.Date) && !(arg instanceof Timestamp)) {
				ps.setTimestamp(i + 1, new Timestamp(((Date) arg).getTime()));
			} else {
				ps.setObject(i + 1, arg);
			}
		}
		return ps;
	}

	private RuntimeException fail(String sql, Exception e) {
		log.error(sql, e);
		// Runtime exceptions pass through unchanged; checked ones such as SQLException are
		// wrapped, so callers need no throws clause.
		return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
	}

	private void closeStatement(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}
	}
}
