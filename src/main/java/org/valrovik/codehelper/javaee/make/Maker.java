/*
 * Builds a model of database tables from a DDL script and passes it to a chain of code generators.
 * doParse reads and normalises the script, then, for MySQL, fills entityMap with entities, fields,
 * table comments and foreign-key links, and derives Java names and types. Callers may adjust
 * entities through getEntity before calling doMake, which runs every generator over the same list,
 * so doParse has to come first.
 */
package org.valrovik.codehelper.javaee.make;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.util.NameUtil;
import org.valrovik.util.file.FileIO;

public final class Maker {
	
	/**
	 * Keyed by upper-case table name, since the DDL is upper-cased before parsing; getEntity
	 * upper-cases its argument to match.
	 */
	private final Map<String, Entity> entityMap = new HashMap<String, Entity>(50);
	private final Config config;
	
	public Maker(final Config config) {
		this.config = config;
	}
	
	public void doParse() {
		String ddlFile = config.getAppRoot() + "doc/" + config.getDdlFile();
		String ddlSql = FileIO.readAsString(ddlFile, this.config.getCharset());
		// Collapsing all whitespace to single spaces lets the patterns below use literal spaces;
		// upper-casing also makes names, defaults and comment text upper-case.
		ddlSql = ddlSql.replaceAll("\\s+", " ");
		ddlSql = ddlSql.toUpperCase();
		
		// 0: MySQL
		if (config.getDbType() == 0) {
			this.parseMysql(ddlSql);
		}
	}
	
	public void doMake() {
		List<Entity> entityList = new ArrayList<Entity>(this.entityMap.values());
		
		for (Entity entity : entityList) {
			// Entities not flagged through setChildStatus lose their child list here, so
			// generators see children only on flagged entities.
			if (!entity.getChildStatus()) {
				entity.setChildList(null);
			}
		}
		
		MakeEntity.doMake(entityList, this.config);
		MakeSql.doMake(entityList, this.config);
		MakeDao.doMake(entityList, this.config);
		MakeLogic.doMake(entityList, this.config);
		MakeConstant.doMake(entityList, this.config);
		// With no "derby" value in the config, the action, config and two JavaScript generators
		// also run.
		if (this.config.getValue("derby") == null) {
			MakeAction.doMake(entityList, this.config);
			MakeConfig.doMake(entityList, this.config);
			MakeJsEntity.doMake(entityList, this.config);
			MakeJsLogic.doMake(entityList, this.config);
		}
	}
	
	public Entity getEntity(final String tableName) {
		return this.entityMap.get(tableName.toUpperCase());
	}
	
	private void parseMysql(final String ddlSql) {
		Pattern pTable = Pattern.compile("CREATE TABLE (\\w+) \\(([^;]+)\\);");
		Matcher mTable = pTable.matcher(ddlSql);
		while (mTable.find()) {
			Entity entity = new Entity();
			entity.setTableName(mTable.group(1));
			this.entityMap.put(entity.getTableName(), entity);
			// Fragments are separated at each comma followed by a space.
			String[] columns = mTable.group(2).split(", ");
			for (String column : columns) {
				column = column.trim();
				if (column.startsWith("PRIMARY KEY")) {
					// strip the leading "PRIMARY KEY (" and the trailing ")"
					String columnName = column.substring(13, column.length() - 1);
					// The field must come from an earlier fragment of the same table, e.g.
					// "PRIMARY KEY (ID)" marks field ID; key type 1 is the same value
					// AUTO_INCREMENT sets.
					entity.getField(columnName).setKeyType(1);
				} else {
					String[] cells = column.split(" ");
					// Fragments with fewer than two words, and key, index and constraint clauses,
					// are printed and dropped.
					if (cells.length < 2 || cells[0].matches("UNIQUE|KEY|INDEX|FULLTEXT|SPATIAL|CONSTRAINT|FOREIGN|CHECK")) {
						System.out.println(column);
					} else {
						Field field = new Field();
						field.setColumnName(cells[0]);
						// The type keeps any length suffix, e.g. "VARCHAR(50)" becomes
						// "varchar(50)".
						field.setColumnType(cells[1].toLowerCase());
						// Index 0 holds the column name, so a match in a definition always lies
						// past it.
						if (column.indexOf("NOT NULL") > 0) {
							field.setNotNull(true);
						}
						if (column.indexOf("AUTO_INCREMENT") > 0) {
							field.setKeyType(1);
						}
						
						// Only a bare word is captured: DEFAULT 0 gives "0", while a quoted
						// default such as DEFAULT '0' does not match.
						Pattern pDefault = Pattern.compile("DEFAULT (\\w+)");
						Matcher mDefault = pDefault.matcher(column);
						if (mDefault.find()) {
							field.setDefaultValue(mDefault.group(1));
						}
						
						Pattern pComment = Pattern.compile("COMMENT '([^']+)'");
						Matcher mComment = pComment.matcher(column);
						if (mComment.find()) {
							field.setComment(mComment.group(1));
						}
						
						entity.addField(field);
					}
				}
			}
		}
		
		Pattern pTableComment = Pattern.compile("ALTER TABLE (\\w+) COMMENT '([^']+)'");
		Matcher mTableComment = pTableComment.matcher(ddlSql);
		while (mTableComment.find()) {
			// The table must already be in the map from a CREATE TABLE above, or get returns null.
			this.entityMap.get(mTableComment.group(1)).setTableComment(mTableComment.group(2));
		}
		
		// Each ALTER TABLE containing REFERENCES makes the altered table a child of the referenced
		// one, linked in both directions.
		Pattern pFK = Pattern.compile("ALTER TABLE (\\w+)[^;]+ REFERENCES (\\w+) [^;]+;");
		Matcher mFK = pFK.matcher(ddlSql);
		while (mFK.find()) {
			Entity child = this.entityMap.get(mFK.group(1));
			Entity parent = this.entityMap.get(mFK.group(2));
			child.addParent(parent);
			parent.addChild(child);
		}
		
		for (Entity e : this.entityMap.values()) {
			e.setClassName(NameUtil.getJavaNameBigFirst(e.getTableName()));
			for (Field field : e.getFieldList()) {
				field.setFieldName(NameUtil.getJavaNameSmallFirst(field.getColumnName()));
				String columnType = field.getColumnType();
				// Exact matches need a bare type such as "int"; decimal and char types match by
				// substring, so "varchar(50)" maps to String. A type matching no branch gets no
				// field type here.
				if (columnType.equals("int") || columnType.equals("tinyint") || columnType.equals("mediumint")) {
					field.setFieldType("Integer");
				} else if (columnType.equals("bigint")) {
					field.setFieldType("Long");
				} else if (columnType.indexOf("decimal") >= 0) {
					field.setFieldType("Double");
				} else if (columnType.indexOf("char") >= 0) {
					field.setFieldType("String");
				} else if (columnType.equals("date") || columnType.equals("datetime") || columnType.equals("timestamp")) {
					field.setFieldType("Date");
				}
			}
			System.out.println(e);
		}
	}
}
