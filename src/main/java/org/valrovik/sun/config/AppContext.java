/*
 * Holds the application's configuration in static fields, filled from an XML file.
 * configure(appPath) reads WEB-INF/classes/valrovik.config.xml through doMainConfigure, which
 * fills the encoding, database, value and action-class settings, then calls doFinalConfigure to
 * turn each action class name into an instance. doLocalAppConfig reads a config directory under
 * getAppRoot() and builds no actions. The getters only read this shared state, so they return
 * null, or fail as noted, until a configure step has run.
 */
package org.valrovik.sun.config;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.valrovik.sun.jdbc.core.JdbcOperations;
import org.valrovik.sun.jdbc.core.JdbcOperationsDerbyImpl;
import org.valrovik.sun.jdbc.core.JdbcOperationsMysqlImpl;
import org.valrovik.sun.jdbc.core.JdbcOperationsOracleImpl;
import org.valrovik.sun.jdbc.support.DatabaseTypes;
import org.valrovik.sun.mvc.core.BaseAction;
import org.valrovik.util.Constants;

/**
 * 应用同步环境配置类
 */
public final class AppContext {
	/**
	 * DEBUG is read once when the class loads, so a later change to the log level does not switch
	 * the debug messages in configure.
	 */
	private static Log log = LogFactory.getLog(AppContext.class);
	private static final boolean DEBUG = log.isDebugEnabled();

	/**
	 * 配置文件名称 = "valrovik.config.xml"
	 */
	public static final String CONFIG_FILE_NAME = "valrovik.config.xml";

	/**
	 * 应用程序根目录
	 */
	private static String appRootPath;
	/**
	 * 配置参数
	 */
	private static Map<String, String> valueMap = new HashMap<String, String>(50);
	/**
	 * Action 映射
	 */
	private static Map<String, String> actionClassMap = new HashMap<String, String>(50);
	/**
	 * Filled only by doFinalConfigure, with the same path keys as actionClassMap.
	 */
	private static Map<String, BaseAction> actionMap = new HashMap<String, BaseAction>(50);
	/**
	 * 数据库类型
	 */
	private static DatabaseTypes databaseType;
	/**
	 * 数据源名称
	 */
	private static String dataSourceName;
	/**
	 * 字符集编码
	 */
	private static String characterEncoding;

	/**
	 * 获得当前类对应的JdbcOperations实例
	 */
	public static JdbcOperations getJdbcOperations(Class<?> theClass) {
		// The class's fully qualified name becomes the log name passed to the implementation.
		return getJdbcOperations(theClass.getName());
	}

	/**
	 * 获得应用程序所在的根目录位置
	 */
	public static File getAppRoot() {
		String path = null;
		try {
			// An empty resource name through the system class loader gives the root of the
			// classpath; only the path part of its URI is kept.
			path = ClassLoader.getSystemResource("").toURI().getPath();
		} catch (URISyntaxException e) {
			log.error(e.getMessage(), e);
		}
		log.info(path);
		File dir = new File(path);
		// The checks are substring tests in this order, so "bin" wins over "WEB-INF". For example,
		// /srv/web/app/WEB-INF/classes/ goes up three levels to /srv/web, and /opt/app/bin/ goes
		// up one level to /opt/app.
		if (path.contains("bin")) {
			return dir.getParentFile();
		} else if (path.contains("WEB-INF")) {
			return dir.getParentFile().getParentFile().getParentFile();
		} else if (path.contains("lib")) {
			return dir.getParentFile();
		}
		return dir;
	}

	/**
	 * 根据配置的数据库类型获得 JdbcOperations 实例。<br>
	 * 通过 getJdbcOperations 构造的 JdbcOperations 实例建议执行 close() 操作。<br>
	 * 另外，该参数的类名被用于输出错误日志的类名，所以类名参数必传。
	 */
	public static JdbcOperations getJdbcOperations(String logName) {
		// databaseType stays null until a database-type element has been read. It is also null for
		// an unknown type, and a switch on null throws NullPointerException, so configuration must
		// come first.
		switch (databaseType) {
		case ORACLE:
			return new JdbcOperationsOracleImpl(logName);
		case MYSQL:
			return new JdbcOperationsMysqlImpl(logName);
		case DERBY:
			return new JdbcOperationsDerbyImpl(logName);
		default:
			return null;
		}
	}

	public static DatabaseTypes getDatabaseType() {
		return databaseType;
	}

	/**
	 * 根据 actionMapping(如 /index) 获得相应的 Action 实例
	 */
	public static BaseAction getAction(String actionPath) {
		// The key is the path attribute exactly as written in the config, e.g. "/index". The
		// result is null when the path is unmapped or its class failed to load.
		return actionMap.get(actionPath);
	}

	public static String getCharacterEncoding() {
		return characterEncoding;
	}

	/**
	 * 获得数据源名称
	 */
	public static String getDataSourceName() {
		return dataSourceName;
	}

	public static String getAppRootPath() {
		return appRootPath;
	}

	/**
	 * 根据名称查找对应的 value 值
	 */
	public static String getValue(String key) {
		return valueMap.get(key);
	}

	public static Integer getInt(String key) {
		String value = valueMap.get(key);
		// Integer.valueOf throws NumberFormatException when the stored text is not a whole number.
		return value == null ? null : Integer.valueOf(value);
	}

	/**
	 * doFinalConfigure must follow doMainConfigure, because it builds actions from the
	 * actionClassMap that parsing fills.
	 */
	public static void configure(String appPath) {
		appRootPath = appPath;
		if (DEBUG) {
			log.debug("appRootPath=" + appRootPath);
		}
		StringBuilder configFile = new StringBuilder(100);
		// appPath must end with a separator, since "WEB-INF" is appended directly: "/srv/app/"
		// gives /srv/app/WEB-INF/classes/valrovik.config.xml.
		configFile.append(appRootPath).append("WEB-INF").append(Constants.FS)
				.append("classes").append(Constants.FS).append(CONFIG_FILE_NAME);
		if (DEBUG) {
			log.debug("configFile=" + configFile);
		}

		// 第一步：主要配置
		doMainConfigure(configFile.toString());
		// 第二步：最后配置
		doFinalConfigure();
	}

	/**
	 * 配置方式：Web 应用程序配置
	 */
	public static void doWebAppConfig() {
	}

	/**
	 * 配置方式：本地应用程序配置
	 */
	public static void doLocalAppConfig() {
		// Reads <app root>/config/valrovik.config.xml and never builds Action instances.
		File configFile = new File(new File(getAppRoot(), "config"), CONFIG_FILE_NAME);
		doMainConfigure(configFile.getAbsolutePath());
	}

	private static void doMainConfigure(String configFile) {
		try {
			// 第一步：获得 File 实例
			File file = new File(configFile);

			// 第二步：获得 Document 实例，不解析外部实体
			SAXReader reader = new SAXReader();
			// With these three features off, reading neither expands external entities nor fetches
			// an external DTD named in the file.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(file);

			// 第三步：迭代查找相应的Element
			// 得到根Element
			for (@SuppressWarnings("rawtypes")
			Iterator rootIter = doc.getRootElement().elementIterator(); rootIter.hasNext();) {
				// 得到每个Element
				Element element = (Element) rootIter.next();

				// 得到Action-mappings的相关配置
				if ("action-mappings".equals(element.getName())) {
					// Each child maps its path attribute to its class attribute. A repeated path
					// keeps the class of the last child.
					for (@SuppressWarnings("rawtypes")
					Iterator childIter = element.elementIterator(); childIter.hasNext();) {
						Element child = (Element) childIter.next();
						actionClassMap.put(child.attributeValue("path"),
								child.attributeValue("class"));
					}
					log.debug(actionClassMap);
				}

				// 得到字符集的相关配置
				else if ("character-encoding".equals(element.getName())) {
					for (@SuppressWarnings("rawtypes")
					Iterator childIter = element.elementIterator(); childIter.hasNext();) {
						Element child = (Element) childIter.next();
						// Only a child named post sets the encoding. If there are several, the
						// last one wins.
						if ("post".equals(child.getName())) {
							characterEncoding = child.getText();
						}
					}
					log.debug("characterEncoding=" + characterEncoding);
				}

				// 得到数据库类型和数据源名称的相关配置
				else if ("database".equals(element.getName())) {
					for (@SuppressWarnings("rawtypes")
					Iterator childIter = element.elementIterator(); childIter.hasNext();) {
						Element child = (Element) childIter.next();
						// 获得数据源名称
						if ("data-source-name".equals(child.getName())) {
							dataSourceName = child.getText();
						} else if ("database-type".equals(child.getName())) {
							String type = child.getText();
							// Matching ignores case. Any other text sets databaseType to null, and
							// a later database element overwrites an earlier one.
							if (type.equalsIgnoreCase("oracle")) {
								databaseType = DatabaseTypes.ORACLE;
							} else if (type.equalsIgnoreCase("mysql")) {
								databaseType = DatabaseTypes.MYSQL;
							} else if (type.equalsIgnoreCase("derby")) {
								databaseType = DatabaseTypes.DERBY;
							} else {
								databaseType = null;
							}
						}
					}
					log.debug("databaseType=" + databaseType);
					log.debug("dataSourceName=" + dataSourceName);
				}

				// 得到 values 标签的相关配置
				else if ("values".equals(element.getName())) {
					for (@SuppressWarnings("rawtypes")
					Iterator childIter = element.elementIterator(); childIter.hasNext();) {
						Element child = (Element) childIter.next();
						// Entries are keyed by the key attribute and the value is the element
						// text. A repeated key keeps the last text.
						valueMap.put(child.attributeValue("key"), child.getText());
					}
					log.debug(valueMap);
				}
			}
		} catch (Throwable t) {
			// A missing or unreadable file is logged and stops the start. Maps keep whatever was
			// stored before it and are never cleared, so repeated calls merge.
			log.error(t.getMessage(), t);
			throw new IllegalStateException(t.getMessage(), t);
		}
	}

	private static void doFinalConfigure() {
		// 加载所有的action，并与相应的映射器绑定
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Each class needs a no-argument constructor that newInstance can call. A failure is
		// logged and that path is left out, so getAction returns null for it.
		for (Map.Entry<String, String> entry : actionClassMap.entrySet()) {
			try {
				actionMap.put(entry.getKey(), (BaseAction) loader.loadClass(entry.getValue()).newInstance());
			} catch (Throwable t) {
				log.error(t.getMessage(), t);
			}
		}
		log.debug(actionMap);
	}

	public static void main(String[] args) {
		// Prints the root directory that getAppRoot works out for the current classpath.
		System.out.println(getAppRoot());
	}

}
