package org.valrovik.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
		assertEquals(2, FileIO.listFilesInDirSubdirs(temp.getRoot()).size());
		assertFalse(EncodingConverter.doBatch(new File(temp.getRoot(), "missing"), "GBK", "UTF-8"));
	}
}
