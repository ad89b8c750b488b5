/*
 * Lists three database kinds: Oracle, MySQL and Derby.
 */
package org.valrovik.sun.jdbc.support;

/**
 * 数据库类型
 */
public enum DatabaseTypes {
	ORACLE, MYSQL, DERBY
}
