/*
 * Pulls email-like addresses out of one fixed text file and writes them to another fixed file in
 * GBK. main is empty, so repairMail has to be called directly.
 */
package org.valrovik.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valrovik.util.file.FileIO;

public class Helper {
	
	public static void main(String[] args) {
	}
	
	/**
	 * 从文本文件中抽取邮箱地址
	 */
	public static void repairMail() {
		Pattern p = Pattern.compile("[\\w\\.\\-]+@[\\w\\-]+\\.[\\w\\.\\-]+"); // Email正则表达式
		String str = FileIO.readAsString("E:\\Business\\backup\\DemoUser_Mail_jianyi.txt"); // 内容
		StringBuilder buffer = new StringBuilder(512);
		Matcher m = p.matcher(str);
		// Each match is written on its own line, in the order it was found.
		while(m.find()) {
			buffer.append(m.group()).append(Constants.LS);
		}
		FileIO.writeToFile("E:\\Business\\backup\\DemoUser_Mail_jianyi.2010-12-16.txt", buffer.toString(), false, "GBK"); // 每行一个邮箱地址写入文件
	}
	
}
