/*
 * Tests EncodingConverter converting files from GBK to UTF-8. doBatch walks a folder and its
 * subfolders, converting each file in place, and returns false for a missing folder. doSingle
 * returns false when the converted file cannot replace its source, and leaves no temporary file
 * behind.
 */
package org.valrovik.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.util.Constants;

public class EncodingConverterTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void convertsAFolderTreeFromGbkToUtf8() {
		String text = "中文内容" + Constants.LS + "second line" + Constants.LS;
		File top = new File(temp.getRoot(), "top.txt");
		File deep = new File(temp.getRoot(), "sub/deep.txt");
		FileIO.writeToFile(top, text, false, "GBK");
		FileIO.writeToFile(deep, text, false, "GBK");

		assertTrue(EncodingConverter.doBatch(temp.getRoot(), "GBK", "UTF-8"));
		assertEquals(text, FileIO.readAsString(top, "UTF-8"));
		assertEquals(text, FileIO.readAsString(deep, "UTF-8"));
		// Still exactly two files, so the conversion leaves no extra files in the tree.
		assertEquals(2, FileIO.listFilesInDirSubdirs(temp.getRoot()).size());
		// A missing folder gives false rather than an exception.
		assertFalse(EncodingConverter.doBatch(new File(temp.getRoot(), "missing"), "GBK", "UTF-8"));
	}

	@Test
	public void aSourceThatCannotBeReplacedFailsAndLeavesNoTempFile() throws Exception {
		File locked = new File(temp.getRoot(), "locked.txt");
		FileIO.writeToFile(locked, "中文", false, "GBK");
		// an immutable file (Linux, as root) can be read but not replaced
		Assume.assumeTrue(chattr("+i", locked) == 0);
		try {
			assertFalse(EncodingConverter.doSingle(locked, "GBK", "UTF-8"));
			// Only locked.txt remains in the folder.
			assertEquals(1, temp.getRoot().list().length);
		} finally {
			// The flag is cleared so that TemporaryFolder can delete the file afterwards.
			chattr("-i", locked);
		}
	}

	private static int chattr(String flag, File file) throws Exception {
		// The path is passed to the shell as $0 instead of being pasted into the command text, so
		// spaces in it need no escaping. Error output is discarded and only the exit code is used.
		return new ProcessBuilder("sh", "-c", "chattr " + flag + " \"$0\" 2>/dev/null", file.getPath()).start().waitFor();
	}
}
