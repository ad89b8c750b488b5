/*
 * Static helpers that read and write whole text files with a named charset and list the files
 * under a folder. Read and write errors are logged rather than thrown. A failed read yields an
 * empty string or list, and a failed write is only logged.
 */
package org.valrovik.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>文件读写</p>
 *
 */
public final class FileIO {

	private static final Log log = LogFactory.getLog(FileIO.class);

	/**
	 * 以平台默认编码读取文件内容
	 */
	public static String readAsString(String path) {
		return readAsString(new File(path), Charset.defaultCharset().name());
	}

	public static String readAsString(String path, String charset) {
		return readAsString(new File(path), charset);
	}

	/**
	 * 读取文件内容, 失败时返回 ""
	 */
	public static String readAsString(File file, String charset) {
		try {
			// An unknown charset name raises UnsupportedEncodingException, which is an
			// IOException, so it is also logged and yields "".
			return new String(Files.readAllBytes(file.toPath()), charset);
		} catch(IOException ex) {
			log.error(new StringBuilder("read failed: ").append(file).toString(), ex);
			return "";
		}
	}

	/**
	 * 按行读取文件内容, 失败时返回空列表
	 */
	public static List<String> readAsList(File file, String charset) {
		String text = readAsString(file, charset);
		// An empty file and an unreadable one both give an empty list.
		if(text.length() == 0) {
			return new ArrayList<String>();
		}
		// Splits on CRLF, CR or LF, and split drops trailing empty strings, e.g. "a\r\nb\n\n"
		// gives [a, b].
		return new ArrayList<String>(Arrays.asList(text.split("\r\n|\r|\n")));
	}

	public static void writeToFile(String path, String content, boolean append, String charset) {
		writeToFile(new File(path), content, append, charset);
	}

	/**
	 * 写入文件, 不存在的父目录会被创建
	 */
	public static void writeToFile(File file, String content, boolean append, String charset) {
		File parent = file.getAbsoluteFile().getParentFile();
		if(parent != null && !parent.exists()) {
			// If the folders cannot be made, opening the stream below throws and the error is
			// logged.
			parent.mkdirs();
		}
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file, append), charset);
			out.write(content);
		} catch(IOException ex) {
			log.error(new StringBuilder("write failed: ").append(file).toString(), ex);
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch(IOException ex) {}
			}
		}
	}

	/**
	 * 获得目录下的直接子级以及后代文件(不包括目录)
	 */
	public static List<File> listFilesInDirSubdirs(File dir) {
		return FileManager.listDescendFiles(dir, null);
	}
}
