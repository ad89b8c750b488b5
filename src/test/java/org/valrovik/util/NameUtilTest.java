/*
 * Tests that NameUtil turns underscore-separated SQL names into camel-case Java names and getter
 * calls whatever the input case, and that it changes the case of a first letter.
 */
package org.valrovik.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameUtilTest {

	@Test
	public void sqlNamesBecomeJavaNamesWhateverTheirCase() {
		for (String sqlName : new String[] { "aa_bb_cc", "AA_BB_CC" }) {
			// Lower-case and upper-case spellings must give identical results.
			assertEquals("aaBbCc", NameUtil.getJavaNameSmallFirst(sqlName));
			assertEquals("AaBbCc", NameUtil.getJavaNameBigFirst(sqlName));
			assertEquals("getAaBbCc()", NameUtil.getJavaNameForGet(sqlName));
		}
		assertEquals("aaBb", NameUtil.lowerCaseFirstChar("AaBb"));
		assertEquals("AaBb", NameUtil.upperCaseFirstChar("aaBb"));
	}
}
