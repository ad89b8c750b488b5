/*
 * Shared constants read once from system properties when the interface is loaded: platform line
 * and file separators, fixed-width runs of spaces for indenting text, and a root path cut from the
 * class path.
 */
package org.valrovik.util;

/**
 * <p>通用常量类</p>
 *
 */
public interface Constants {
	public static final String LS = System.getProperty("line.separator"); // 换行符
	public static final String FS = System.getProperty("file.separator"); // 文件分隔符
	
	/**
	 * Pads one space to width 2, so the result is two spaces; the uppercase %S has no effect on a
	 * space.
	 */
	public static final String BLANK_2 = String.format("%2S", " ");
	public static final String BLANK_4 = String.format("%4S", " ");
	public static final String BLANK_8 = String.format("%8S", " ");
	public static final String BLANK_12 = String.format("%12S", " ");
	public static final String BLANK_16 = String.format("%16S", " ");
	
	/**
	 * Keeps the class path text before the first "WebRoot"; without that marker it is the whole
	 * class path.
	 */
	public static final String ROOT_PATH = System.getProperty("java.class.path").split("WebRoot")[0]; // 获得根目录
}
