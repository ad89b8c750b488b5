package org.valrovik.sun.jdbc.support;

import java.sql.Types;

/**
 * 参数数组中带类型的 null 值，绑定时以 setNull(index, code) 处理
 */
public enum NullType {
	INTEGER(Types.INTEGER), BIGINT(Types.BIGINT), DOUBLE(Types.DOUBLE), VARCHAR(Types.VARCHAR), DATE(Types.DATE), TIMESTAMP(Types.TIMESTAMP);

	private final int code;

	private NullType(int code) {
		this.code = code;
	}

	/**
	 * java.sql.Types 中的类型代码
	 */
	public int getCode() {
		return code;
	}
}
