/*
 * Converts between JSON text and plain Java maps, lists and strings. Reading walks Gson's
 * JsonReader recursively in lenient mode and keeps key order in a LinkedHashMap. Numbers and
 * booleans come back as strings, so callers parse them themselves. Writing walks the value
 * recursively into one StringBuilder and uses Gson only to quote and escape strings and keys.
 */
package org.valrovik.sun.mvc.support;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

/**
 * Json 格式字符串与 Java 对象之间的转换。<br>
 * 读取是宽松的(键可以不带引号、字符串可以用单引号，即实体 toString() 的格式)：
 * 对象转为 Map，数组转为 List，其它值都保留为其文本(String)。
 */
public final class Json {

	/**
	 * HTML escaping is off, so characters such as < and = stay literal inside quoted strings.
	 */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	@SuppressWarnings("unchecked")
	public static Map<String, Object> toJavaMap(String json) {
		// The cast throws ClassCastException when the top-level value is not an object.
		return (Map<String, Object>) read(json);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> toJavaList(String json) {
		return (List<Object>) read(json);
	}

	private static Object read(String json) {
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		try {
			return read(reader);
		} catch (IOException e) {
			// Malformed input surfaces as IllegalArgumentException carrying the input text.
			throw new IllegalArgumentException(json, e);
		}
	}

	/**
	 * Each call consumes exactly one value, e.g. {a:[1,true]} becomes a map a -> list ["1",
	 * "true"].
	 */
	private static Object read(JsonReader reader) throws IOException {
		switch (reader.peek()) {
		case BEGIN_OBJECT:
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				map.put(name, read(reader));
			}
			reader.endObject();
			return map;
		case BEGIN_ARRAY:
			List<Object> list = new ArrayList<Object>();
			reader.beginArray();
			while (reader.hasNext()) {
				list.add(read(reader));
			}
			reader.endArray();
			return list;
		case BOOLEAN:
			return String.valueOf(reader.nextBoolean());
		case NULL:
			reader.nextNull();
			return null;
		default:
			// Numbers and strings both land here; nextString returns a number's literal text, so
			// 1.50 stays "1.50".
			return reader.nextString();
		}
	}

	/**
	 * Map 转为对象，Collection 转为数组，String 加引号，Number 与 Boolean 原样，
	 * Date 转为毫秒数，其它对象取其 toString()（实体输出自身）。
	 */
	public static String encode(Object value) {
		StringBuilder buffer = new StringBuilder(256);
		encode(value, buffer);
		return buffer.toString();
	}

	private static void encode(Object value, StringBuilder buffer) {
		if (value == null) {
			buffer.append("null");
		} else if (value instanceof String) {
			buffer.append(GSON.toJson(value));
		} else if (value instanceof Number || value instanceof Boolean) {
			buffer.append(value);
		} else if (value instanceof Date) {
			buffer.append(((Date) value).getTime());
		} else if (value instanceof Map) {
			buffer.append("{");
			for (Iterator<?> iter = ((Map<?, ?>) value).entrySet().iterator(); iter.hasNext();) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				// Keys are stringified before quoting, so an Integer key 1 is written as "1".
				buffer.append(GSON.toJson(String.valueOf(entry.getKey()))).append(":");
				encode(entry.getValue(), buffer);
				if (iter.hasNext()) {
					buffer.append(",");
				}
			}
			buffer.append("}");
		} else if (value instanceof Collection) {
			buffer.append("[");
			for (Iterator<?> iter = ((Collection<?>) value).iterator(); iter.hasNext();) {
				encode(iter.next(), buffer);
				if (iter.hasNext()) {
					buffer.append(",");
				}
			}
			buffer.append("]");
		} else {
			buffer.append(value.toString());
		}
	}
}
