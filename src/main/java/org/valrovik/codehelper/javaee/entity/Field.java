/*
 * Describes one member of a generated class: a column-backed field, or an extra property when
 * columnName is null. It holds the column name and type, the Java name and type, comment, default,
 * a not-null flag and a key kind, plus an optional list of constants. Setters return this for
 * chaining.
 */
package org.valrovik.codehelper.javaee.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段(对应表的列)或扩展属性(无列名)
 */
public final class Field {

	private String columnName;
	private String columnType;
	private String fieldName;
	private String fieldType;
	private String comment;
	private String defaultValue;
	/**
	 * Boxed, so besides true and false it may also be null.
	 */
	private Boolean notNull;
	/**
	 * MakeSql.getKey and isKey treat only the value 1 as the key; null and any other value make an
	 * ordinary field.
	 */
	private Integer keyType; // 1: 主键
	private List<FieldConstant> consList;

	public Field addConstant(FieldConstant cons) {
		// Created on first add, so getConsList returns null for a field with no constants.
		if (consList == null) {
			consList = new ArrayList<FieldConstant>();
		}
		consList.add(cons);
		return this;
	}

	public List<FieldConstant> getConsList() {
		return consList;
	}

	public String getColumnName() {
		return columnName;
	}

	public Field setColumnName(String columnName) {
		this.columnName = columnName;
		return this;
	}

	public String getColumnType() {
		return columnType;
	}

	public Field setColumnType(String columnType) {
		this.columnType = columnType;
		return this;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Field setFieldName(String fieldName) {
		this.fieldName = fieldName;
		return this;
	}

	public String getFieldType() {
		return fieldType;
	}

	public Field setFieldType(String fieldType) {
		this.fieldType = fieldType;
		return this;
	}

	public String getComment() {
		return comment;
	}

	public Field setComment(String comment) {
		this.comment = comment;
		return this;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public Field setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	public Boolean getNotNull() {
		return notNull;
	}

	public Field setNotNull(Boolean notNull) {
		this.notNull = notNull;
		return this;
	}

	public Integer getKeyType() {
		return keyType;
	}

	public Field setKeyType(Integer keyType) {
		this.keyType = keyType;
		return this;
	}
}
