/*
 * Describes one table for generation: its name, class name, columns, constant columns and parent
 * and child tables. The four lists are final and created up front, and the getters return the live
 * lists, so a table is filled by adding to what they return.
 */
package org.valrovik.codehelper.javaee.bak;

import java.util.ArrayList;
import java.util.List;

/**
 * 表信息
 */
public class Table {

	private String tableName;
	private String className;
	/**
	 * Order counts here, since getPK takes the first entry.
	 */
	private final List<Column> columnList = new ArrayList<Column>();
	private final List<Column> constantList = new ArrayList<Column>();
	private final List<Table> parentList = new ArrayList<Table>();
	private final List<Table> childList = new ArrayList<Table>();

	/**
	 * 主键: 第一列, 没有列时返回 null
	 */
	public Column getPK() {
		return columnList.isEmpty() ? null : columnList.get(0);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public List<Column> getConstantList() {
		return constantList;
	}

	public List<Table> getParentList() {
		return parentList;
	}

	public List<Table> getChildList() {
		return childList;
	}
}
