package org.valrovik.util.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>文件编码转换</p>
 *
 */
public final class EncodingConverter {

	private static final Log log = LogFactory.getLog(EncodingConverter.class);
	
	// 调试
	private static final boolean DEBUG = log.isDebugEnabled();
	
	private static final String TEMP_FILE_EXTEND = ".org~valrovik~temp";
	
	public static void main(String[] args) {
	}
	
	/**
	 * 批量编码转换
	 * @param srcDir 包含待转换编码的源文件的文件夹路径
	 * @param oldEnc 原编码
	 * @param newEnc 目标编码
	 * @return true:成功 | false:失败
	 */
	public static boolean doBatch(File srcDir, String oldEnc, String newEnc) {
		if(srcDir == null || !srcDir.exists() || !srcDir.isDirectory()) {
			log.error(new StringBuilder("srcDir(").append(srcDir).append(") is invalid ! ").toString());
			return false;
		}
		// Stops at the first failing file; files already converted stay in the new encoding.
		List<File> files = FileManager.listDescendFiles(srcDir, null); // 获得直接子级以及后代文件(不包括目录)
		for(File file : files) {
			if(!doSingle(file, oldEnc, newEnc)) { // 批量转换失败
				log.error(new StringBuilder("failed: srcDir=").append(srcDir).append("; oldEnc=")
						.append(oldEnc).append("; newEnc=").append(newEnc).toString());
				return false; // 意味着整个转换失败
			}
		}
		if(DEBUG) log.debug(new StringBuilder("succeeded: srcDir=").append(srcDir)
				.append("; oldEnc=").append(oldEnc).append("; newEnc=").append(newEnc).toString());
		return true;
	}
	
	/**
	 * 单个文件编码转换
	 * @param srcFile 待转换编码的源文件
	 * @param oldEnc 原编码
	 * @param newEnc 目标编码
	 * @return true:成功 | false:失败
	 */
	public static boolean doSingle(File srcFile, String oldEnc, String newEnc) {
		if(srcFile == null || !srcFile.isFile()) { 
			log.error(new StringBuilder("srcFile(").append(srcFile).append(") is invalid !").toString());
			return false;
		} else {
			// create a different name to avoid the same name of tempFile and srcFile
			// 每转换一个文件, 便会在srcFile的父路径下创建一个以"毫秒值.org~valrovik~temp"格式命名的临时文件
			File tempFile = new File(srcFile.getParent(), new StringBuilder().append(System.currentTimeMillis()).append(TEMP_FILE_EXTEND).toString());
			// Retries with a fresh millisecond value until the name is unused in the source's
			// folder.
			while(tempFile.exists()) {// ensure to a unique temp file name
				tempFile = new File(srcFile.getParent(), new StringBuilder().append(System.currentTimeMillis()).append(TEMP_FILE_EXTEND).toString());
			}
			
			BufferedReader in = null;
			BufferedWriter out = null;
			try {
				// Reserves the name before writing.
				tempFile.createNewFile();
				in = new BufferedReader(new InputStreamReader(new FileInputStream(srcFile), oldEnc));
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), newEnc));
				String text;
				// readLine strips line terminators and newLine writes the platform one, so endings
				// change and a last unterminated line gains one.
				while((text = in.readLine()) != null) {
					// 读一行, 写一行
					out.write(text);
					out.newLine();
				}
				out.flush();
			} catch(Exception ex) {
				log.error(ex.getMessage(), ex);
				// On failure only the temp file is removed, closed first so that it can be; the source
				// is untouched.
				if(out != null) {
					try {
						out.close();
					} catch(IOException e) {}
				}
				if(tempFile.exists()) tempFile.delete();
				return false;
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch(IOException ex) {}
				}
				if(out != null) {
					try {
						out.close();
					} catch(IOException ex) {}
				}
			}
			
			// Reached only after both streams are closed, so the temp file is complete before it
			// takes the source's name. The move replaces the source in one step: when it fails, the
			// source stays as it was and the temp file is removed.
			try {
				Files.move(tempFile.toPath(), srcFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch(IOException ex) {
				log.error(ex.getMessage(), ex);
				tempFile.delete();
				return false;
			}
			if(DEBUG) log.debug(new StringBuilder("succeeded: srcFile=").append(srcFile).toString());
			return true;
		}
	}
}
