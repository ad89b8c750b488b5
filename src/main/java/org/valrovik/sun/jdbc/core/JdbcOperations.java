package org.valrovik.sun.jdbc.core;

import java.util.List;
import java.util.Map;

/**
 * JDBC 操作接口，用完后执行 close()
 */
public interface JdbcOperations {

	/**
	 * 执行 insert、update、delete 等语句，返回影响的行数
	 */
	int update(String sql, Object... args);

	/**
	 * 执行查询，每行是一个 Map(大写的列标签 -> 值)
	 */
	List<Map<String, Object>> queryForList(String sql, Object... args);

	void close();
}
