package org.valrovik.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.valrovik.util.file.FileIO;

/**
 * Runs in the tests' working folder, where the hard-coded Windows paths are plain file names.
 */
public class HelperTest {

	@Test
	public void repairMailWritesTheAddressesInOrderOneALine() {
		FileIO.writeToFile("E:\\Business\\backup\\DemoUser_Mail_jianyi.txt",
				"张三 <zhang.san@example.com>; bad@ li-si@mail.example.cn\nagain zhang.san@example.com", false,
				System.getProperty("file.encoding"));
		Helper.repairMail();
		String ls = Constants.LS;
		assertEquals("zhang.san@example.com" + ls + "li-si@mail.example.cn" + ls + "zhang.san@example.com" + ls,
				FileIO.readAsString("E:\\Business\\backup\\DemoUser_Mail_jianyi.2010-12-16.txt", "GBK"));
	}
}
