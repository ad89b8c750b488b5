/*
 * Tests Json's reader, which accepts unquoted keys and single quotes and returns every scalar as a
 * string, and its encoder, which writes maps, lists, strings, numbers, booleans, dates and nulls.
 */
package org.valrovik.sun.mvc.support;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonTest {

	@Test
	public void readsTheEntityFormLenientlyKeepingScalarsAsText() {
		// Numbers and booleans come back as their text, null stays null, and nested objects and
		// arrays become maps and lists.
		Map<String, Object> map = Json.toJavaMap("{id:1,name:'张三',ok:true,none:null,dept:{id:2},tags:['a',3.5]}");
		assertEquals("1", map.get("id"));
		assertEquals("张三", map.get("name"));
		assertEquals("true", map.get("ok"));
		assertEquals(null, map.get("none"));
		assertEquals("2", ((Map<?, ?>) map.get("dept")).get("id"));
		assertEquals(Arrays.asList("a", "3.5"), map.get("tags"));
		assertEquals(Arrays.asList("x", "1"), Json.toJavaList("[\"x\", 1]"));
	}

	@Test
	public void encodesEachKindOfValue() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("s", "a\"b\\c");
		map.put("n", 12);
		map.put("b", false);
		map.put("d", new Date(1000));
		map.put("z", null);
		map.put("e", new Object() {
			public String toString() {
				return "{id:1}";
			}
		});
		List<Object> list = Arrays.<Object> asList(map, "x");
		// Quotes and backslashes in strings are escaped, a Date is written as its millisecond time
		// (1000), and any other object is written as its toString without surrounding quotes.
		assertEquals("[{\"s\":\"a\\\"b\\\\c\",\"n\":12,\"b\":false,\"d\":1000,\"z\":null,\"e\":{id:1}},\"x\"]", Json.encode(list));
	}
}
