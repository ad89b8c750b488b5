/*
 * Tests FileConfig, a static key-value store backed by a text file. load reads key = value or key
 * : value lines and skips comments and blank lines. Typed getters convert the text and fall back
 * to a given default, or null, for missing keys. Setters write back to the same file, so reload
 * sees them alongside lines appended by other means. main is run against a file with a fixed name
 * in the working folder.
 */
package org.valrovik.sun.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.Printed;
import org.valrovik.util.file.FileIO;

public class FileConfigTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void loadsTypedValuesAndSavesWhatIsSet() throws Exception {
		File file = temp.newFile("app.conf");
		// Only the first separator splits a line, so url : a=b gives the value a=b. The list value
		// has its quotes removed and its items come back as strings.
		FileIO.writeToFile(file, "# comment\n\nport = 8080\nurl : a=b\ndebug=TRUE\nlist = [1, 'two']\n", false, "UTF-8");
		FileConfig.load(file.getPath());

		assertEquals(Integer.valueOf(8080), FileConfig.getInteger("port"));
		assertEquals("a=b", FileConfig.getString("url"));
		assertEquals(Boolean.TRUE, FileConfig.getBoolean("debug"));
		assertEquals(Integer.valueOf(7), FileConfig.getInteger("missing", 7));
		assertEquals("x", FileConfig.getString("missing", "x"));
		assertNull(FileConfig.getBoolean("missing"));
		assertEquals(Arrays.asList("1", "two"), FileConfig.getList("list"));
		// Four entries: port, url, debug and list. The comment and the blank line add none.
		assertEquals(4, FileConfig.getConfig().size());

		// Each set value reaches the file; the quoted secret checks that inner quotes in a map
		// value survive being written and read again.
		FileConfig.setString("name", "值");
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("key", "k-1");
		map.put("secret", "s \"quoted\"");
		FileConfig.setMap("client", map);
		// A line appended outside FileConfig must show up after reload, next to the set values and
		// the original port.
		FileIO.writeToFile(file, "\nextra=1", true, "UTF-8");
		FileConfig.reload();
		assertEquals("值", FileConfig.getString("name"));
		assertEquals(map, FileConfig.getMap("client"));
		assertEquals("1", FileConfig.getString("extra"));
		assertEquals(Integer.valueOf(8080), FileConfig.getInteger("port"));
	}

	/** Runs in the tests' working folder, where "E:\temp\temp.txt" is a plain file name. */
	@Test
	public void mainPrintsTheClientKeyMap() {
		// main reads this file and prints clientKey as a map. The assertion after it shows that
		// main also writes the line back without spaces around =.
		FileIO.writeToFile("E:\\temp\\temp.txt", "clientKey = {appId:'a1', appKey:'k2'}\n", false, "UTF-8");
		String printed = Printed.by(() -> FileConfig.main(new String[0]));
		assertEquals("{appId=a1, appKey=k2}", printed);
		assertTrue(FileIO.readAsString("E:\\temp\\temp.txt", "UTF-8").contains("clientKey={appId:'a1', appKey:'k2'}"));
	}
}
