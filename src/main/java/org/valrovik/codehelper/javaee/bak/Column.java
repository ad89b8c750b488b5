/*
 * Holds one column of a table together with the Java property it maps to, as plain strings plus an
 * integer kind. Each setter returns this, so a column can be built in a single chained expression.
 * The kind in keyType separates real database columns (null) from added members that stand for
 * parent or child entities.
 */
package org.valrovik.codehelper.javaee.bak;

/**
 * 列信息
 */
public class Column {

	private String columnName;
	private String columnType;
	private String propertyName;
	private String propertyType;
	private String defaultValue;
	private String columnComment;
	/**
	 * null: 数据库列; 20: 扩展基本类型; 10: 父表实体; 11: 子表实体列表
	 */
	private Integer keyType;

	public String getColumnName() {
		return columnName;
	}

	/**
	 * Returns this rather than nothing so several setters can be chained on one new Column.
	 */
	public Column setColumnName(String columnName) {
		this.columnName = columnName;
		return this;
	}

	public String getColumnType() {
		return columnType;
	}

	public Column setColumnType(String columnType) {
		this.columnType = columnType;
		return this;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Column setPropertyName(String propertyName) {
		this.propertyName = propertyName;
		return this;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public Column setPropertyType(String propertyType) {
		this.propertyType = propertyType;
		return this;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public Column setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	public String getColumnComment() {
		return columnComment;
	}

	public Column setColumnComment(String columnComment) {
		this.columnComment = columnComment;
		return this;
	}

	public Integer getKeyType() {
		return keyType;
	}

	public Column setKeyType(Integer keyType) {
		this.keyType = keyType;
		return this;
	}
}
