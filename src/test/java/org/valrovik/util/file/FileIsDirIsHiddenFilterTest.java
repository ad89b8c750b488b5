/*
 * Checks that listDescendFiles finds files at every depth of a temporary tree and that the
 * filter's second argument selects them by hidden status, comparing sorted names; a missing
 * directory must list as empty.
 */
package org.valrovik.util.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileIsDirIsHiddenFilterTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void listsFilesAtAnyDepthWithOrWithoutHiddenOnes() throws Exception {
		File root = temp.getRoot();
		FileIO.writeToFile(new File(root, "a.txt"), "a", false, "UTF-8");
		FileIO.writeToFile(new File(root, "x/y/b.txt"), "b", false, "UTF-8");
		FileIO.writeToFile(new File(root, "x/.c"), "c", false, "UTF-8");

		// With the second argument null, .c, a.txt and the nested b.txt all come back; false drops
		// .c, and true keeps only .c.
		assertEquals("[.c, a.txt, b.txt]", names(FileManager.listDescendFiles(root, new FileIsDirIsHiddenFilter(false, null))));
		assertEquals("[a.txt, b.txt]", names(FileManager.listDescendFiles(root, new FileIsDirIsHiddenFilter(false, false))));
		assertEquals("[.c]", names(FileManager.listDescendFiles(root, new FileIsDirIsHiddenFilter(false, true))));
		assertEquals("[]", names(FileIO.listFilesInDirSubdirs(new File(root, "missing"))));
	}

	/**
	 * Sorting makes the checks independent of listing order, and List.toString gives the
	 * bracketed, comma-separated form the assertions expect.
	 */
	private static String names(List<File> files) {
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName());
		}
		Collections.sort(names);
		return names.toString();
	}
}
