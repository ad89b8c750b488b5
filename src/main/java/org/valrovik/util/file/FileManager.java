/*
 * Collects every file under a folder tree depth-first, recursing into each subfolder and applying
 * the optional filter only to files.
 */
package org.valrovik.util.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件管理</p>
 *
 */
public final class FileManager {

	/**
	 * 获得目录下的直接子级以及后代文件(不包括目录)
	 * @param dir 目录, 不存在时返回空列表
	 * @param filter 文件过滤器(只作用于文件), 可为 null
	 */
	public static List<File> listDescendFiles(File dir, FileFilter filter) {
		List<File> fileList = new ArrayList<File>(50);
		File[] files = dir.listFiles();
		// listFiles returns null when dir is missing or is not a directory, so both cases give an
		// empty list.
		if(files == null) {
			return fileList;
		}
		for(File file : files) {
			if(file.isDirectory()) {
				fileList.addAll(listDescendFiles(file, filter));
			} else if(filter == null || filter.accept(file)) {
				fileList.add(file);
			}
		}
		return fileList;
	}
}
