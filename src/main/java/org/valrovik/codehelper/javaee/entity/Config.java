/*
 * Carries the settings for one generation run: output charset, database kind, make type,
 * application root, DDL file, base package, and a map of extra values. getDir turns a directory
 * number into a path under the application root, and the Make classes use it to place each kind of
 * generated file.
 */
package org.valrovik.codehelper.javaee.entity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 代码生成的配置信息
 */
public final class Config {

	/**
	 * getDir 的目录: 0 src; 1-8 包下的各子目录; 9-10 WebRoot 下的 js 目录
	 */
	private static final String[] DIRS = { "", "entity", "sql", "constant", "dao", "daoimpl", "logic", "logicimpl", "action", "WebRoot/js/entity", "WebRoot/js/logic" };

	private String charset;
	private int dbType; // 0: MySQL
	private int makeType;
	private String appRoot;
	private String ddlFile;
	private String packageName;
	/**
	 * Extra settings by name; MakeSql only checks whether a value for derby is present, not what
	 * it is.
	 */
	private final Map<String, Object> valueMap = new HashMap<String, Object>();

	public File getDir(int type) {
		return getDir(type, false);
	}

	/**
	 * @param mkdirs true: 目录不存在时创建
	 */
	public File getDir(int type, boolean mkdirs) {
		File dir;
		// type must be 0 to 10: 1 to 8 go under the package path in src, 9 and 10 straight under
		// appRoot, and any other value indexes outside DIRS and throws. E.g. appRoot /app, package
		// com.x, type 4 gives /app/src/com/x/dao; type 9 gives /app/WebRoot/js/entity.
		if (type == 0) {
			dir = new File(appRoot, "src");
		} else if (type <= 8) {
			dir = new File(new File(appRoot, "src"), packageName.replace('.', '/') + "/" + DIRS[type]);
		} else {
			dir = new File(appRoot, DIRS[type]);
		}
		if (mkdirs) {
			dir.mkdirs();
		}
		return dir;
	}

	public void setValue(String key, Object value) {
		valueMap.put(key, value);
	}

	public Object getValue(String key) {
		return valueMap.get(key);
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public int getMakeType() {
		return makeType;
	}

	public void setMakeType(int makeType) {
		this.makeType = makeType;
	}

	public String getAppRoot() {
		return appRoot;
	}

	public void setAppRoot(String appRoot) {
		this.appRoot = appRoot;
	}

	public String getDdlFile() {
		return ddlFile;
	}

	public void setDdlFile(String ddlFile) {
		this.ddlFile = ddlFile;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
