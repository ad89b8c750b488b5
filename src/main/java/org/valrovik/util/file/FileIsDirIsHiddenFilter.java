/*
 * A FileFilter that accepts only directories or only regular files, chosen by isDir. isHidden
 * optionally adds a hidden or visible condition.
 */
package org.valrovik.util.file;

import java.io.File;
import java.io.FileFilter;

/**
 * <p>根据"是否是目录"以及"是否隐藏"两种属性过滤文件</p>
 * @see java.io.FileFilter
 *
 */
public class FileIsDirIsHiddenFilter implements FileFilter {
	
	/**
	 * true:接受目录; false:接受文件
	 */
	private Boolean isDir;
	
	/**
	 * true:接受隐藏; false:接受显示; null:不管
	 */
	private Boolean isHidden;

	public FileIsDirIsHiddenFilter(Boolean isDir, Boolean isHidden) {
		super();
		this.isDir = isDir;
		this.isHidden = isHidden;
	}

	@Override
	public boolean accept(File file) {
		// When isHidden is null, hiddenness is ignored. isDir is unboxed in every branch, so it
		// must not be null.
		if(isHidden == null) {
			if(isDir) {
				return file.isDirectory(); // 只接受目录, 不管隐藏或不隐藏
			} else {
				return file.isFile(); // 只接受文件, 不管隐藏或不隐藏
			}
		} else {
			// true keeps only hidden entries and false keeps only visible ones.
			if(isHidden) {
				if(isDir) {
					return file.isDirectory() && file.isHidden(); // 只接受隐藏目录
				} else {
					return file.isFile() && file.isHidden(); // 只接受隐藏文件
				}
			} else {
				if(isDir) {
					return file.isDirectory() && !file.isHidden(); // 只接受可见目录
				} else {
					return file.isFile() && !file.isHidden(); // 只接受可见文件
				}
			}
		}
	}
}
