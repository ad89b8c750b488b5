/*
 * Keeps a static key-value store that mirrors a text file of key=value lines. load reads the file
 * into an order-preserving map, and the typed getters parse the stored text on each read. Every
 * setter stores into the map and then save rewrites the whole file. filePath starts null, so load
 * must get a path before reload, save or any setter is used.
 */
package org.valrovik.sun.config;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.valrovik.sun.mvc.support.Json;
import org.valrovik.util.Constants;
import org.valrovik.util.file.FileIO;

/**
 * <strong>配置文件读取和写入类</strong><br>
 * 1.格式为 KEY = VALUE<br>
 * 2."#"号开头的行被忽略，空行被忽略<br>
 * 3.手动修改配置文件后，调用 reload() 方法刷新配置。
 */
public class FileConfig {
	private static Log log = LogFactory.getLog(FileConfig.class);

	private static String filePath = null;
	private static String CHARSET = "UTF-8";
	/**
	 * Insertion order means save writes keys in file order, with new keys appended. The
	 * synchronized wrapper locks on itself, which is the same lock load and save take.
	 */
	private static final Map<String, String> prop = Collections.synchronizedMap(new LinkedHashMap<String, String>(36));

	/**
	 * @param path
	 *            配置文件路径，为 null 时沿用上次加载的路径
	 */
	public static void load(String path) {
		if (path != null) {
			filePath = path;
		}
		File configFile = new File(filePath);
		// The split is at the first '=' or ':' with any whitespace around it. With a limit of 2,
		// "url = a=b" gives key "url" and value "a=b", and "port: 80" gives "port" and "80".
		Pattern pattern = Pattern.compile("\\s*[=:]\\s*");

		synchronized (prop) {
			// Clearing and refilling happen under the map's own lock, so a concurrent getString
			// waits until the reload is done.
			prop.clear();
			if (!configFile.exists()) {
				log.error("配置文件不存在：" + filePath);
			}

			// 格式为 key = value
			List<String> list = FileIO.readAsList(configFile, CHARSET);
			for (String config : list) {
				config = config.trim();
				// The line is trimmed first, so indented comments and whitespace-only lines are
				// skipped too.
				if (config.equals("") || config.charAt(0) == '#') {
					continue;
				}
				String[] arr = pattern.split(config, 2);
				// A repeated key keeps the value from its later line but stays at its first
				// position.
				prop.put(arr[0], arr[1]);
			}
		}
	}

	public static void reload() {
		load(null);
	}

	public static void save() {
		StringBuilder buffer = new StringBuilder(8192);
		// Comments and blank lines from the loaded file are not written back; only this header and
		// the current key=value lines are.
		buffer.append("########## 配置文件 KEY-VALUE 格式 ##########").append(Constants.LS);
		synchronized (prop) {
			for (Map.Entry<String, String> entry : prop.entrySet()) {
				buffer.append(entry.getKey()).append("=").append(entry.getValue())
						.append(Constants.LS);
			}
			// The write happens while the lock is still held, so two setters cannot interleave
			// their file writes.
			FileIO.writeToFile(filePath, buffer.toString(), false, CHARSET);
		}
	}

	public static String getString(String key) {
		return prop.get(key);
	}

	public static String getString(String key, String defaultValue) {
		String value = getString(key);
		return value != null ? value : defaultValue;
	}

	public static Integer getInteger(String key) {
		String value = getString(key);
		// Integer.valueOf throws NumberFormatException when the stored text is not a whole number.
		return value != null ? Integer.valueOf(value) : null;
	}

	public static Boolean getBoolean(String key, Boolean defaultValue) {
		String value = getString(key);
		// Boolean.valueOf gives true only for "true" in any case; any other text gives false.
		return value != null ? Boolean.valueOf(value) : defaultValue;
	}

	public static Boolean getBoolean(String key) {
		String value = getString(key);
		return value != null ? Boolean.valueOf(value) : null;
	}

	public static Integer getInteger(String key, Integer defaultValue) {
		String value = getString(key);
		return value != null ? Integer.valueOf(value) : defaultValue;
	}

	/**
	 * 根据名称 KEY 获得配置 VALUE ，进行 Json Map 转换并返回。
	 */
	public static Map<String, Object> getMap(String key) {
		String value = getString(key);
		return value != null ? Json.toJavaMap(value) : null;
	}

	/**
	 * 根据名称 KEY 获得配置 VALUE ，进行 Json List 转换并返回。
	 */
	public static List<Object> getList(String key) {
		String value = getString(key);
		return value != null ? Json.toJavaList(value) : null;
	}

	public static void setString(String key, String value) {
		// Each call rewrites the whole file, so setting many keys writes the file once per key.
		prop.put(key, value);
		save();
	}

	public static void setInteger(String key, Integer value) {
		// A null value is stored as the text "null", since String.valueOf(Object) turns null into
		// that text.
		setString(key, String.valueOf(value));
	}

	/**
	 * 根据名称 KEY 设置配置 VALUE ，以 Json 格式保存。
	 */
	public static void setMap(String key, Map<String, Object> value) {
		setString(key, Json.encode(value));
	}

	/**
	 * 获得不可修改的配置集，为了防止其他调用者修改该配置集合。
	 */
	public static Map<String, String> getConfig() {
		// The view is backed by prop, so it shows the effect of later loads and setters.
		return Collections.unmodifiableMap(prop);
	}

	public static void main(String[] args) {
		// Loads a file, prints one key parsed as a JSON map, and writes the file back.
		load("E:\\temp\\temp.txt");
		System.out.println(getMap("clientKey"));
		save();
	}

}
