/*
 * Models one table as a class to generate: its column fields, extra properties without columns,
 * links to parent and child entities, and naming. The Make classes walk fieldList in order, so
 * that order fixes the column order of the generated SQL, DAO arguments and JS members. Only
 * fieldList exists from the start; the other lists are created on first add, so their getters
 * return null until then.
 */
package org.valrovik.codehelper.javaee.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体(对应一张表)
 */
public final class Entity {

	private String tableName;
	private String tableComment;
	private String className;
	private final List<Field> fieldList = new ArrayList<Field>();
	private List<Field> propertyList;
	private List<Entity> parentList;
	private List<Entity> childList;
	private List<FieldConstant> consList;
	private boolean childStatus;

	public Entity addField(Field field) {
		fieldList.add(field);
		return this;
	}

	/**
	 * 根据列名获得字段, 没有时返回 null
	 */
	public Field getField(String columnName) {
		// columnName must not be null, since equals is called on it; a field whose own column name
		// is null never matches.
		for (Field field : fieldList) {
			if (columnName.equals(field.getColumnName())) {
				return field;
			}
		}
		return null;
	}

	public List<Field> getFieldList() {
		return fieldList;
	}

	public Entity addProperty(Field field) {
		if (propertyList == null) {
			propertyList = new ArrayList<Field>();
		}
		propertyList.add(field);
		return this;
	}

	public List<Field> getPropertyList() {
		return propertyList;
	}

	/**
	 * 字段在前, 扩展属性在后
	 */
	public List<Field> getFieldAndPropertyList() {
		// Builds a new list on each call, so changes to it do not reach the entity.
		List<Field> list = new ArrayList<Field>(fieldList);
		if (propertyList != null) {
			list.addAll(propertyList);
		}
		return list;
	}

	public Entity addParent(Entity parent) {
		if (parentList == null) {
			parentList = new ArrayList<Entity>();
		}
		parentList.add(parent);
		return this;
	}

	public List<Entity> getParentList() {
		return parentList;
	}

	public Entity addChild(Entity child) {
		if (childList == null) {
			childList = new ArrayList<Entity>();
		}
		childList.add(child);
		return this;
	}

	public Entity removeChild(Entity child) {
		if (childList != null) {
			// Entity does not override equals, so only the same instance is removed.
			childList.remove(child);
		}
		return this;
	}

	public List<Entity> getChildList() {
		return childList;
	}

	public Entity setChildList(List<Entity> childList) {
		// Keeps the given list itself, so later addChild calls append to the caller's list; after
		// passing null, the next addChild starts a fresh one.
		this.childList = childList;
		return this;
	}

	public boolean getChildStatus() {
		return childStatus;
	}

	/**
	 * true: doMake 时保留子表列表
	 */
	public Entity setChildStatus(boolean childStatus) {
		this.childStatus = childStatus;
		return this;
	}

	public List<FieldConstant> getConsList() {
		return consList;
	}

	public String getTableName() {
		return tableName;
	}

	public Entity setTableName(String tableName) {
		this.tableName = tableName;
		return this;
	}

	public String getTableComment() {
		return tableComment;
	}

	public Entity setTableComment(String tableComment) {
		this.tableComment = tableComment;
		return this;
	}

	public String getClassName() {
		return className;
	}

	public Entity setClassName(String className) {
		this.className = className;
		return this;
	}
}
