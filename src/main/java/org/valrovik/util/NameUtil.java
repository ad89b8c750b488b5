package org.valrovik.util;

/**
 * <p>SQL与Java名称之间的转换</p>
 *  
 */
public final class NameUtil {

    /**
     * 获取Java名称.
     * 例如 aa_bb_cc  ==>  aaBbCc || AaBbCc
     * 例如 AA_BB_CC  ==>  aaBbCc || AaBbCc
     * @param sqlName
     * @param type 1:第一个单词首字母小写, 2:第一个单词首字母大写, 其它效果同第一个单词首字母小写
     */
    private static String getJavaName(String sqlName, int type) {
    	StringBuilder sb = new StringBuilder(50);
    	// Lowercased before splitting, so "AA_BB_CC" and "aa_bb_cc" both give "aaBbCc"; split
    	// drops trailing empty words.
    	String[] words = sqlName.trim().toLowerCase().split("_");
    	sb.append(words[0]);
    	for(int i = 1; i < words.length; ++i) {
    		// Each later word needs at least one char: "a__b" yields an empty word and charAt(0)
    		// throws.
    		sb.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
    	}
    	switch(type) {
    	case 1 : return sb.toString();
    	case 2 : return new StringBuilder().append(Character.toUpperCase(sb.charAt(0))).append(sb.substring(1)).toString();
    	default : return sb.toString();
    	}
    }
    
    /**
     * 获取Java名称. 第一个单词首字母小写.
     * 例如 aa_bb_cc  ==>  aaBbCc
     * 例如 AA_BB_CC  ==>  aaBbCc
     * @param sqlName
     */
    public static String getJavaNameSmallFirst(String sqlName) {
    	return getJavaName(sqlName, 1);
    }
    
    /**
     * 第一个单词首字母小写.
     * 例如 AaBb  ==>  aaBb
     * @param s
     */
    public static String lowerCaseFirstChar(String s) {
    	// s must be non-empty, or charAt(0) throws.
    	return new StringBuilder().append(Character.toLowerCase(s.charAt(0))).append(s.substring(1)).toString();
    }
    
    /**
     * 第一个单词首字母大写.
     * 例如 aaBb  ==>  AaBb
     * @param s
     */
    public static String upperCaseFirstChar(String s) {
    	return new StringBuilder().append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
    }
    
    /**
     * 获取Java名称. 第一个单词首字母大写.
     * 例如 aa_bb_cc  ==>  AaBbCc
     * 例如 AA_BB_CC  ==>  AaBbCc
     * @param sqlName
     */
    public static String getJavaNameBigFirst(String sqlName) {
    	return getJavaName(sqlName, 2);
    }
    
    /**
     * E.g. "user_name" gives "getUserName()".
     */
    public static String getJavaNameForGet(String sqlName) {
    	StringBuilder sb = new StringBuilder(50);
    	sb.append("get").append(getJavaNameBigFirst(sqlName)).append("()");
    	return sb.toString();
    }
}
