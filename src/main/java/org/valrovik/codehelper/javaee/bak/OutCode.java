/*
 * Reads a SQL schema script, parses its CREATE TABLE statements and ALTER TABLE foreign keys with
 * regular expressions, and writes one Java bean source file and one iBATIS SQL map XML file for
 * each table. main runs the steps in a fixed order. extractTable fills the shared static tableMap
 * with Table and Column objects, and extractReference fills parentMap and childMap. Class names,
 * property names and types are then assigned, and hand-written constants and extra properties are
 * attached to named tables. Foreign-key properties are added next, and both outputs are built for
 * each table in one reused StringBuilder. makeJavaType maps SQL type text to a Java type name; it
 * is called during parsing and again during naming.
 */
package org.valrovik.codehelper.javaee.bak;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valrovik.util.Constants;
import org.valrovik.util.NameUtil;
import org.valrovik.util.file.FileIO;

/**
 * 从SQL建表脚本获取相关信息、并自动生成Java代码
 */
public class OutCode {

	/**
	 * Output prefix for every generated file, which is named ClassName.java or ClassName.xml; the
	 * trailing slash matters because file names are joined to it by plain concatenation.
	 */
	static String outFilePath = "D:/workspace4e/test/bean/"; 

	/**
	 * Group 1 is the table name and group 2 the column body. Since [^;]+ cannot cross a semicolon,
	 * the body runs from the opening parenthesis to the ")" just before the statement's ";". The
	 * literal single spaces match only because main collapses whitespace first. Example: "CREATE
	 * TABLE T (A INT, B INT);" gives "T" and "A INT, B INT".
	 */
	private static String regExpCreateTable = "CREATE TABLE (\\w+) \\(([^;]+)\\);";        // 提取表名与创建表的字段定义信息
	/**
	 * Group 1 is the column name and group 2 the type word with its optional "(p,s)" pair (group
	 * 3), kept so that makeJavaType sees the scale and so that the pair's inner comma does not end
	 * the definition. Everything else up to the next comma stays in the match and is
	 * searched for DEFAULT, COMMENT and NOT NULL. A definition is captured only when a comma
	 * follows it. Example: "PRICE DECIMAL(10,2) NOT NULL," gives name PRICE and type DECIMAL(10,2).
	 */
	private static String regExpCreateColumn = "(\\w+) (\\w+(\\(\\d+,\\d+\\))*)[^,]*,"; // 过滤出字段名与字段类型（只带精度与小数位的括号部分）
	/**
	 * Applied to one column definition match at a time, not to the whole body, so a DEFAULT
	 * written for another column cannot be picked up.
	 */
	private static String regExpDefaultValue = "DEFAULT (\\w+(\\(\\))?)";
	/**
	 * Captures the text between single quotes after COMMENT; the text itself cannot contain a
	 * quote, and any line breaks in it arrive as single spaces after main's whitespace collapse.
	 */
	private static String regExpColumnComment = "COMMENT '([^']+)'";
	/**
	 * Group 1 is the altered (child) table and group 2 the referenced (parent) table, and both
	 * come from one statement because [^;]+ stops at a semicolon. A space must follow the parent
	 * name. Example: "ALTER TABLE ORDERS ADD ... REFERENCES USERS (ID);" records ORDERS as a child
	 * of USERS.
	 */
	private static String regExpCreateFK = "ALTER TABLE (\\w+)[^;]+ REFERENCES (\\w+) [^;]+;";
	
	/**
	 * Keyed by table name exactly as written in the script; extractTable fills it and every later
	 * step of main reads it, so each name looked up by hand below must match the script's spelling
	 * and case.
	 */
	static Map<String, Table> tableMap = new HashMap<String, Table>(50);

	/**
	 * 存储外键信息, key值为子表表名, 值为此子表引用的父表列表
	 * 如：
	 * key为 用户文件表   value为 （用户基本信息表，文件实体表）
	 * key为 文件实体表   value为 （...,...,..）
	 */
	private static Map<String,List<String>> parentMap = new HashMap<String,List<String>>();
	
	/**
	 * 存储外键信息, key值为父表表名, 值为此父表作为参照表被哪些表引用过
	 * 如：
	 * key为 用户基本信息表  value为 （用户基本扩展表，用户收藏表，文件实体表）
	 */
	private static Map<String,List<String>> childMap = new HashMap<String,List<String>>();
	
	
	/**
	 * Runs once as a generator from start to end; each step reads static state left by the steps
	 * before it, so the order of the blocks below cannot be changed freely.
	 */
	public static void main(String[] args) {
		
		String structSqlfilePath = "D:/workspace4e/test/doc/KaixinMobile_struct.sql";
		// The whole script is read into one UTF-8 string, and every pattern in this class runs
		// over that single string or over pieces cut from it.
		String src = FileIO.readAsString(structSqlfilePath, "UTF-8");
		
		// Turns every run of whitespace, including line breaks and tabs, into one space, so the
		// patterns' single literal spaces also match statements spread over several lines; e.g.
		// "CREATE TABLE\n  T\n(" becomes "CREATE TABLE T (".
		src = src.replaceAll("\\s+", " ");

		// -------------- 提取建表信息 ---------------------------------------------
		// 输出：tableMap中保存所有表的信息
		//       为每个列设置propertyType 
		// ----------------------------------------------------------------------
		extractTable(src);
		
		// -------------- 提取外键信息 --------------------------------------------------
		// 输出：HashMap parentMap  存储 某表-父表集 的映射
		//       HashMap childMap   存储 某父表-子表集 的映射
		// -----------------------------------------------------------------------------
		extractReference(src);
		
		// -------------- 生成 Table 对象信息 ---------------------------------------------
		// 输出：为每个表生成类名
		//       为每个列生成属性名与属性类型
		// ----------------------------------------------------------------------------
		for (Table table : tableMap.values()) {
			// The class name must be set here, before the summary loop further down, because
			// foreign-key properties take the parent's class name as their type and would
			// otherwise get null.
			table.setClassName(NameUtil.getJavaNameBigFirst(table.getTableName()));
			for (Column column : table.getColumnList()) {
				// Property names are derived from the script's column names through NameUtil;
				// columns added by hand later already carry their own property names, since they
				// are appended after this loop has run.
				column.setPropertyName(NameUtil.getJavaNameSmallFirst(column.getColumnName()));
				// Recomputes the Java type from the stored column type text; the result becomes
				// the type of the generated field, getter and setter.
				makeJavaType(column);
				// makeJavaType maps a type with scale 2, such as "DECIMAL(10,2)", to Double; this
				// line forces Double for every DECIMAL.
				if (column.getColumnType().startsWith("DECIMAL")) column.setPropertyType("Double");
			}
		}

		/*================================= 常量管理 =================================*/
		List<Column> consList = tableMap.get("SYS_MSG").getConstantList();
		// Constants go into a list kept apart from the columns, so they become only public static
		// final fields, with no getter, setter or SQL mapping. The default value is pasted
		// verbatim as the initializer and the comment as a trailing line comment. Each table name
		// passed to tableMap.get must be defined by the script in exactly this case; otherwise get
		// returns null and the call on its result fails.
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_TYPE_FRIEND").setDefaultValue("0").setColumnComment("消息类型：添加好友"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_TYPE_BIRTH").setDefaultValue("1").setColumnComment("消息类型：生日提醒"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_IS_READ_NO").setDefaultValue("0").setColumnComment("用户消息读取类型：未读"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_IS_READ_YES").setDefaultValue("1").setColumnComment("用户消息读取类型：已读"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_STATUS_NOT_DONE").setDefaultValue("0").setColumnComment("消息状态：未处理"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_STATUS_AGREED").setDefaultValue("1").setColumnComment("消息状态：同意"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_STATUS_REFUSED").setDefaultValue("2").setColumnComment("消息状态：拒绝"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_STATUS_IGNORED").setDefaultValue("3").setColumnComment("消息状态：忽略"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_STATUS_DELETED").setDefaultValue("4").setColumnComment("消息状态：用户删除"));

		consList = tableMap.get("USER_FILE").getConstantList();
		// The value string is copied into the Java source as a literal, so "-1" yields a negative
		// int constant; values within one table need not be consecutive or unique.
		consList.add(new Column().setPropertyType("int").setPropertyName("FILE_STATUS_DELETED_BY_ADMIN").setDefaultValue("-1").setColumnComment("文件状态：被管理员删除"));
		consList.add(new Column().setPropertyType("int").setPropertyName("FILE_STATUS_DELETED_BY_USER").setDefaultValue("0").setColumnComment("文件状态：被用户删除"));
		consList.add(new Column().setPropertyType("int").setPropertyName("FILE_STATUS_OK").setDefaultValue("1").setColumnComment("文件状态：正常"));
		consList.add(new Column().setPropertyType("int").setPropertyName("FILE_STATUS_CHECKING").setDefaultValue("10").setColumnComment("文件状态：待审核"));

		consList = tableMap.get("ACT_CHECK").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_REG").setDefaultValue("0").setColumnComment("动作类型：新注册"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_UPDATE_USERNAME").setDefaultValue("1").setColumnComment("动作类型：修改姓名"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_UPDATE_EMAIL").setDefaultValue("2").setColumnComment("动作类型：修改邮箱"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_UPDATE_PHONE").setDefaultValue("3").setColumnComment("动作类型：修改手机号码"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_STATUS_INVALID").setDefaultValue("0").setColumnComment("动作状态：无效"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_STATUS_OK").setDefaultValue("1").setColumnComment("动作状态：有效"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_STATUS_NOT_CHECK").setDefaultValue("10").setColumnComment("动作状态：手机注册后还未验证"));
		
		consList = tableMap.get("USER_ACT").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_UPDATE_PHOTO").setDefaultValue("0").setColumnComment("动作类型：修改头像"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_ADD_FRIEND").setDefaultValue("1").setColumnComment("动作类型：添加好友"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_WRITE_BLOG").setDefaultValue("2").setColumnComment("动作类型：发表日志"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_UPLOAD_PHOTO").setDefaultValue("3").setColumnComment("动作类型：上传照片"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_DO_POST").setDefaultValue("4").setColumnComment("动作类型：发表评论"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_DO_REPLY").setDefaultValue("5").setColumnComment("动作类型：回复评论"));

		consList = tableMap.get("USER_FRIEND").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("FOCUSED_TYPE_BLOCK").setDefaultValue("0").setColumnComment("关注类型：屏蔽"));
		consList.add(new Column().setPropertyType("int").setPropertyName("FOCUSED_TYPE_NORMAL").setDefaultValue("1").setColumnComment("关注类型：正常关注"));
		consList.add(new Column().setPropertyType("int").setPropertyName("FOCUSED_TYPE_SPECIAL").setDefaultValue("2").setColumnComment("关注类型：特别关注"));
		
		consList = tableMap.get("FARM_TOOL").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("TOOL_TYPE_COMMON_FERTILIZER").setDefaultValue("0").setColumnComment("道具类型：普通化肥"));
		consList.add(new Column().setPropertyType("int").setPropertyName("TOOL_TYPE_HIGH_FERTILIZER").setDefaultValue("1").setColumnComment("道具类型：高速化肥"));
		consList.add(new Column().setPropertyType("int").setPropertyName("TOOL_TYPE_HARVEST_AUNT").setDefaultValue("2").setColumnComment("道具类型：收菜阿姨"));
		consList.add(new Column().setPropertyType("int").setPropertyName("TOOL_TYPE_CLOAK").setDefaultValue("3").setColumnComment("道具类型：隐身衣"));
		
		consList = tableMap.get("STANDARD_ATTRIBUTE").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_UNKNOWN").setDefaultValue("0").setColumnComment("属性类型：未确定"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_CONTACT_NAME").setDefaultValue("1").setColumnComment("属性类型：联系人姓名"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_MOBILE_PHONE").setDefaultValue("2").setColumnComment("属性类型：移动电话"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_TELEPHONE").setDefaultValue("3").setColumnComment("属性类型：固定电话"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_FAX").setDefaultValue("4").setColumnComment("属性类型：传真"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_GROUP").setDefaultValue("5").setColumnComment("属性类型：群组"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_QQ").setDefaultValue("6").setColumnComment("属性类型：QQ"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_MSN").setDefaultValue("7").setColumnComment("属性类型：MSN"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_EMAIL").setDefaultValue("8").setColumnComment("属性类型：邮箱"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_ADDRESS").setDefaultValue("9").setColumnComment("属性类型：地址"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_BIRTHDAY").setDefaultValue("10").setColumnComment("属性类型：生日"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ATTRIBUTE_TYPE_URL").setDefaultValue("11").setColumnComment("属性类型：网址"));
		
		consList = tableMap.get("WALL_PAPER").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("PAPER_STATUS_CLOSED").setDefaultValue("0").setColumnComment("壁纸状态：被关闭"));
		consList.add(new Column().setPropertyType("int").setPropertyName("PAPER_STATUS_OK").setDefaultValue("1").setColumnComment("壁纸状态：正常"));
		consList.add(new Column().setPropertyType("int").setPropertyName("PAPER_STATUS_RECOMMEND").setDefaultValue("2").setColumnComment("壁纸状态：被推荐"));
		consList.add(new Column().setPropertyType("int").setPropertyName("PAPER_STATUS_NOT_CHECK").setDefaultValue("10").setColumnComment("壁纸状态：未审核"));
		consList.add(new Column().setPropertyType("int").setPropertyName("PAPER_STATUS_NOT_PASS").setDefaultValue("11").setColumnComment("壁纸状态：未通过审核"));
		
		consList = tableMap.get("THEME").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("THEME_STATUS_CLOSED").setDefaultValue("0").setColumnComment("主题状态：被关闭"));
		consList.add(new Column().setPropertyType("int").setPropertyName("THEME_STATUS_OK").setDefaultValue("1").setColumnComment("主题状态：正常"));
		consList.add(new Column().setPropertyType("int").setPropertyName("THEME_STATUS_RECOMMEND").setDefaultValue("2").setColumnComment("主题状态：被推荐"));
		consList.add(new Column().setPropertyType("int").setPropertyName("THEME_STATUS_NOT_CHECK").setDefaultValue("10").setColumnComment("主题状态：未审核"));
		consList.add(new Column().setPropertyType("int").setPropertyName("THEME_STATUS_NOT_PASS").setDefaultValue("11").setColumnComment("主题状态：未通过审核"));
		
		consList = tableMap.get("APP").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("APP_STATUS_CLOSED").setDefaultValue("0").setColumnComment("程序状态：被关闭"));
		consList.add(new Column().setPropertyType("int").setPropertyName("APP_STATUS_OK").setDefaultValue("1").setColumnComment("程序状态：正常"));
		consList.add(new Column().setPropertyType("int").setPropertyName("APP_STATUS_RECOMMEND").setDefaultValue("2").setColumnComment("程序状态：被推荐"));
		consList.add(new Column().setPropertyType("int").setPropertyName("APP_STATUS_NOT_CHECK").setDefaultValue("10").setColumnComment("程序状态：未审核"));
		consList.add(new Column().setPropertyType("int").setPropertyName("APP_STATUS_NOT_PASS").setDefaultValue("11").setColumnComment("程序状态：未通过审核"));

		consList = tableMap.get("SORT").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("DATA_TYPE_WALL_PAPER").setDefaultValue("1").setColumnComment("数据类型：被关闭"));
		consList.add(new Column().setPropertyType("int").setPropertyName("DATA_TYPE_THEME").setDefaultValue("2").setColumnComment("数据类型：正常"));
		consList.add(new Column().setPropertyType("int").setPropertyName("DATA_TYPE_APP").setDefaultValue("3").setColumnComment("数据类型：被推荐"));
		
		consList = tableMap.get("KAIXIN_USER").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("USER_IS_ACTIVE_NO").setDefaultValue("0").setColumnComment("是否激活：未激活"));
		consList.add(new Column().setPropertyType("int").setPropertyName("USER_IS_ACTIVE_YES").setDefaultValue("1").setColumnComment("是否激活：已激活"));
		consList.add(new Column().setPropertyType("int").setPropertyName("USER_IS_ACTIVE_INVALID").setDefaultValue("10").setColumnComment("是否激活：记录已无效"));

		consList = tableMap.get("SLAVE_NEWS").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_BUY_SLAVE").setDefaultValue("1").setColumnComment("购买奴隶"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_SALE_SLAVE").setDefaultValue("2").setColumnComment("出售奴隶"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_APPEASE_SLAVE").setDefaultValue("3").setColumnComment("安抚奴隶"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_TRICK_SLAVE").setDefaultValue("4").setColumnComment("整奴隶"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_RELEASE_SLAVE").setDefaultValue("5").setColumnComment("释放奴隶"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_RANSOM_SELF").setDefaultValue("6").setColumnComment("赎身"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_KISS_OWNER").setDefaultValue("7").setColumnComment("讨好主人"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_REGISTER").setDefaultValue("8").setColumnComment("注册"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_LOGIN").setDefaultValue("10").setColumnComment("登陆"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_ACCIDENT").setDefaultValue("11").setColumnComment("意外事件"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_BE_BUY").setDefaultValue("12").setColumnComment("被购买"));
		consList.add(new Column().setPropertyType("int").setPropertyName("ACT_TYPE_SLAVE_PK").setDefaultValue("20").setColumnComment("奴隶PK"));

		consList = tableMap.get("PET_USER_JEWELRY").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("USED_STATUS_NO").setDefaultValue("0").setColumnComment("未使用"));
		consList.add(new Column().setPropertyType("int").setPropertyName("USED_STATUS_IN").setDefaultValue("1").setColumnComment("正在使用"));
		
		consList = tableMap.get("PET_JEWELRY").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("JEWELRY_TYPE_BACKGROUND").setDefaultValue("0").setColumnComment("背景"));
		consList.add(new Column().setPropertyType("int").setPropertyName("JEWELRY_TYPE_HOUSE").setDefaultValue("1").setColumnComment("小窝"));
		consList.add(new Column().setPropertyType("int").setPropertyName("JEWELRY_TYPE_MAT").setDefaultValue("2").setColumnComment("垫子"));
		
		consList = tableMap.get("USER_MSG").getConstantList();
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_TYPE_SEND").setDefaultValue("0").setColumnComment("发送"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_TYPE_RECEIVE").setDefaultValue("1").setColumnComment("接收"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_STATUS_NOT_READ").setDefaultValue("0").setColumnComment("未读"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_STATUS_READ").setDefaultValue("1").setColumnComment("已读"));
		consList.add(new Column().setPropertyType("int").setPropertyName("MSG_STATUS_REMOVED").setDefaultValue("-1").setColumnComment("用户删除"));
		
		/*================================= 扩展属性 ==================================*/
		List<Column> colList = tableMap.get("KAIXIN_USER").getColumnList();
		// keyType 20 marks an extra property with no database column. It gets a field, getter and
		// setter in the bean, but the resultMap, insert and update skip it, because they take only
		// columns whose keyType is null. A generic type such as "Map<String, Object>" is written
		// as given and compiles through the generated "import java.util.*".
		colList.add(new Column().setPropertyType("Integer").setPropertyName("userLiveStatus").setColumnComment("用户当前所在的应用").setKeyType(20));
		colList.add(new Column().setPropertyType("Map<String, Object>").setPropertyName("gameInfo").setColumnComment("游戏信息").setKeyType(20));
		colList.add(new Column().setPropertyType("Integer").setPropertyName("cnt").setColumnComment("统计信息").setKeyType(20));
		
		colList = tableMap.get("VISITOR").getColumnList();
		// keyType 10 places this property under the parent-entity heading, the same kind the
		// summary loop creates from foreign keys; like every keyed column, it is left out of all
		// generated SQL.
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(10));

		colList = tableMap.get("USER_FRIEND").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(10));
		
		colList = tableMap.get("USER_PHOTO").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(10));
		
		colList = tableMap.get("USER_BLOG").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(10));
		
		colList = tableMap.get("USER_FILE").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(10));
		
		colList = tableMap.get("USER_SLAVE").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(10));

		colList = tableMap.get("SYS_MSG").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(10));
		
		colList = tableMap.get("FARM_USER_LAND").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(10));

		colList = tableMap.get("APP").getColumnList();
		// The same KaixinUser property is given keyType 20 here rather than 10, so it is listed
		// under the basic-extension heading instead of the parent-entity one; its SQL handling is
		// the same.
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(20));
		colList.add(new Column().setPropertyType("String").setPropertyName("fee").setKeyType(20).setColumnComment("计费信息"));
		
		colList = tableMap.get("APP_GRADE").getColumnList();
		colList.add(new Column().setPropertyType("Integer").setPropertyName("gradeTimes").setKeyType(20));
		
		colList = tableMap.get("WALL_PAPER").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(20));
		colList.add(new Column().setPropertyType("String").setPropertyName("fee").setKeyType(20).setColumnComment("计费信息"));

		colList = tableMap.get("THEME").getColumnList();
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("kaixinUser").setKeyType(20));
		colList.add(new Column().setPropertyType("String").setPropertyName("fee").setKeyType(20).setColumnComment("计费信息"));
		
		colList = tableMap.get("FARM_ANNOUNCE").getColumnList();
		// These stay String properties, because hand-added columns keep the type string given here
		// and are never passed to makeJavaType.
		colList.add(new Column().setPropertyType("String").setPropertyName("startDate").setKeyType(20));
		colList.add(new Column().setPropertyType("String").setPropertyName("invalidDate").setKeyType(20));
		
		colList = tableMap.get("SORT").getColumnList();
		colList.add(new Column().setPropertyType("Integer").setPropertyName("cnt").setKeyType(20).setColumnComment("分类下包含个体数量"));
		colList.add(new Column().setPropertyType("Integer").setPropertyName("downCnt").setKeyType(20).setColumnComment("分类下包含个体被下载的次数"));
		colList.add(new Column().setPropertyType("String").setPropertyName("fee").setKeyType(20).setColumnComment("计费信息")); 

		/* 奴隶主相关 */
		colList = tableMap.get("SLAVE_OWNER").getColumnList();
		colList.add(new Column().setPropertyType("Integer").setPropertyName("ownerMoney").setKeyType(20).setColumnComment("用户金钱"));
		colList.add(new Column().setPropertyType("Integer").setPropertyName("ownerPrice").setKeyType(20).setColumnComment("用户身价"));
		colList.add(new Column().setPropertyType("Integer").setPropertyName("ownerExp").setKeyType(20).setColumnComment("用户经验值"));
		
		/* 用户表相关 */
		colList = tableMap.get("FARM_USER").getColumnList();
		colList.add(new Column().setPropertyType("int").setPropertyName("state").setKeyType(20).setColumnComment("Added by Sam, 用来标志用户是否新用户"));
		
		/* 新闻相关 */
		colList = tableMap.get("PET_NEWS").getColumnList();
		colList.add(new Column().setPropertyType("PetOwner").setPropertyName("petOwner").setKeyType(10));
		colList.add(new Column().setPropertyType("String").setPropertyName("newsDate").setKeyType(20).setColumnComment("将日期转换成功显示的日期字符串，比如2天前、3小时前"));
		
		/* 用户留言相关 */
		colList = tableMap.get("USER_MSG").getColumnList();  
		colList.add(new Column().setPropertyType("KaixinUser").setPropertyName("contact").setKeyType(20));
		
		
		
		/*新闻事件 */
		consList = tableMap.get("PET_NEWS").getConstantList();
		// PET_NEWS gets its constants after its extra columns; the two lists are separate, so this
		// order does not change the output.
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_REGISTER").setDefaultValue("0").setColumnComment("注册"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_LOGIN").setDefaultValue("1").setColumnComment("登陆"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_BONE_RECEIVED_FROM_SYS").setDefaultValue("2").setColumnComment("系统送骨头"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_GIVE_BONE_TO_FRIEND").setDefaultValue("10").setColumnComment("送好友骨头"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_BUY_FOOD").setDefaultValue("11").setColumnComment("购买狗粮"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_BUY_JEWELRY").setDefaultValue("12").setColumnComment("购买饰品"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_FEED_FOOD").setDefaultValue("20").setColumnComment("喂食"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_FEED_WATER").setDefaultValue("21").setColumnComment("喂水"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_PLAY_FRISBEE").setDefaultValue("22").setColumnComment("接飞盘"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_PLAY_PAPER").setDefaultValue("23").setColumnComment("卷纸"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_PALY_LETTER").setDefaultValue("24").setColumnComment("取信"));
		consList.add(new Column().setPropertyType("int").setPropertyName("NEWS_TYPE_PALY_BONE").setDefaultValue("25").setColumnComment("捡骨头"));
		
		// summary
		for (Table table : tableMap.values()) {
			// 获取父表引用列表
			List<String> parentList = parentMap.get(table.getTableName());
			// Each parent name recorded by extractReference is resolved through tableMap. For
			// every reference, the loop adds a keyType 10 property named from the parent table and
			// typed with the parent's class name. It also records the parent Table, which the
			// findList and findPageList where clauses use later. The null check in the loop
			// condition covers tables that reference nothing.
			for (int i=0; parentList != null && i < parentList.size(); i++) {
				Table parent = tableMap.get(parentList.get(i));
				// 处理外键扩展属性
				Column column = new Column();
				column.setKeyType(10);
				column.setPropertyName(NameUtil.getJavaNameSmallFirst(parent.getTableName()));
				column.setPropertyType(parent.getClassName());
				table.getColumnList().add(column);
				// 加入到父表列表
				table.getParentList().add(parent);
			}
			
			// 获取子表主键引用列表
			List<String> childList = childMap.get(table.getTableName());
			// For each table that references this one, a keyType 11 property is added, typed List
			// of the child's class and named with the child's property-style name plus "List";
			// e.g. a child class X with property-style name x gives "private List<X> xList". The
			// child Table is also recorded on this table.
			for (int i=0; childList != null && i < childList.size(); i++) {
				Table child = tableMap.get(childList.get(i));
				// 处理主键被引用的扩展属性
				Column column = new Column();
				column.setKeyType(11);
				column.setPropertyName(NameUtil.getJavaNameSmallFirst(child.getTableName()) + "List");
				column.setPropertyType("List<" + child.getClassName() + ">"); 
				table.getColumnList().add(column);
				// 加入到子表列表
				table.getChildList().add(child);
			}
			
		}
			
		// -------------- 生成java源码 --------------------------------------------------
		// 输入：Table tableMap.values()
		// 输出：package com.inc.kaixinmobile.domain;
		
		StringBuilder sb = new StringBuilder(1024);
		
		// Each table is rendered and written before the next one starts, in HashMap iteration
		// order, which is unspecified; no file's content depends on that order.
		for (Table table : tableMap.values()) {
			
			// 包头
			sb.delete(0, sb.length());
			
			// The builder was cleared just above, so each file starts empty; every generated bean
			// gets this same fixed package.
			sb.append("package com.inc.kaixinmobile.domain;").append(Constants.LS);
			sb.append(Constants.LS);
			
			// util包引用
			sb.append("import java.util.*;").append(Constants.LS);
			sb.append(Constants.LS);
			
			// 类声明
			sb.append("public final class ").append(table.getClassName()).append(" {").append(Constants.LS);
			
			// 常量
			sb.append(Constants.BLANK_4).append("/*").append(Constants.LS);
			sb.append(Constants.BLANK_4).append(" * 常量定义").append(Constants.LS);
			sb.append(Constants.BLANK_4).append(" */").append(Constants.LS);
			// Constants come first, one per line, in the form "public static final int NAME =
			// value; // comment"; a table without constants still gets the heading written above.
			for (Column col : table.getConstantList()) { 
				sb.append(Constants.BLANK_4).append("public static final ").append(col.getPropertyType()).append(" ")
				.append(col.getPropertyName()).append(" = ").append(col.getDefaultValue()).append("; ")
				.append("// ").append(col.getColumnComment()).append(Constants.LS);
			}

			// 字段 (keyType: 20 扩展基本类型, 10 父表实体, 11 子表实体列表)
			Integer basicFlag = null, extendFlag = null, parentFlag = null, childFlag = null;
			sb.append(Constants.LS);
			// Fields follow the column list order: script columns first, then hand-added ones,
			// then foreign-key properties from the summary loop. Each of the four headings is
			// written once, when the first column of its kind appears. The basic heading is
			// written before the very first column, whatever that column's keyType. The Integer
			// flags stay null until their heading has been written.
			for (Column col : table.getColumnList()) {
				if (basicFlag == null) { basicFlag = 1;
					sb.append(Constants.BLANK_4).append("/*").append(Constants.LS);
					sb.append(Constants.BLANK_4).append(" * 基本属性：对应于数据库表里的列").append(Constants.LS);
					sb.append(Constants.BLANK_4).append(" */").append(Constants.LS);
				}
				if (col.getKeyType() != null && 
						col.getKeyType().intValue() == 20) {
					if (extendFlag == null) { extendFlag = 1;
					sb.append(Constants.LS);
					sb.append(Constants.BLANK_4).append("/*").append(Constants.LS);
					sb.append(Constants.BLANK_4).append(" * 扩展属性：基本类型").append(Constants.LS);
					sb.append(Constants.BLANK_4).append(" */").append(Constants.LS);
					}
				} else if (col.getKeyType() != null && 
						col.getKeyType().intValue() == 10) {
					if (parentFlag == null) { parentFlag = 1;
					sb.append(Constants.LS);
					sb.append(Constants.BLANK_4).append("/*").append(Constants.LS);
					sb.append(Constants.BLANK_4).append(" * 扩展属性：父表实体").append(Constants.LS);
					sb.append(Constants.BLANK_4).append(" */").append(Constants.LS);
					} 
				} else if (col.getKeyType() != null && 
						col.getKeyType().intValue() == 11) {
					if (childFlag == null) { childFlag = 1;
					sb.append(Constants.LS);
					sb.append(Constants.BLANK_4).append("/*").append(Constants.LS);
					sb.append(Constants.BLANK_4).append(" * 扩展属性：子表实体列表").append(Constants.LS);
					sb.append(Constants.BLANK_4).append(" */").append(Constants.LS);
					}
				}
				// Every column of every kind becomes a private field of its property type.
				sb.append(Constants.BLANK_4).append("private ").append(col.getPropertyType()).append(" ")
				.append(col.getPropertyName()).append(";");
				// The trailing comment holds the SQL column name and the column comment when
				// present; properties derived from foreign keys have neither, so their line gets
				// no "//".
				if (col.getColumnName() != null || col.getColumnComment() != null) {
					sb.append(" //");
				}
				if (col.getColumnName() != null) {
					sb.append(" ").append(col.getColumnName());
				}
				if (col.getColumnComment() != null) {
					sb.append(" ").append(col.getColumnComment());
				}
				sb.append(Constants.LS);
			}
			
			// setters, getters
			sb.append(Constants.LS);
			sb.append(Constants.BLANK_4).append("/*").append(Constants.LS);
			sb.append(Constants.BLANK_4).append(" * set get 方法").append(Constants.LS);
			sb.append(Constants.BLANK_4).append(" */").append(Constants.LS);
			// Writes one setter and one getter per column, including extension and relation
			// properties. Each accessor name is the property name with its first character
			// upper-cased, e.g. "userName" gives setUserName and getUserName.
			for (Column col : table.getColumnList()) {
				
				sb.append(Constants.LS);
				sb.append(Constants.BLANK_4).append("public void").append(" set")
				.append(NameUtil.upperCaseFirstChar(col.getPropertyName())).append("(")
				.append(col.getPropertyType()).append(" ").append(col.getPropertyName()).append(")")
				.append(" {").append(Constants.LS);
				
				// The setter assigns through "this." because the parameter has the same name as
				// the field and would otherwise hide it.
				sb.append(Constants.BLANK_8).append("this.").append(col.getPropertyName())
				.append(" = ").append(col.getPropertyName()).append(";").append(Constants.LS);
				
				sb.append(Constants.BLANK_4).append("}").append(Constants.LS);
				
				sb.append(Constants.LS);
				sb.append(Constants.BLANK_4).append("public ").append(col.getPropertyType()).append(" ").append("get")
				.append(NameUtil.upperCaseFirstChar(col.getPropertyName()))
				.append("() {").append(Constants.LS);
				
				sb.append(Constants.BLANK_8).append("return ").append(col.getPropertyName()).append(";")
				.append(Constants.LS);
				
				sb.append(Constants.BLANK_4).append("}").append(Constants.LS);
			}

			// 末尾
			sb.append("}").append(Constants.LS);

			// ------------------- 输出到文件 ---------------------------------
			FileIO.writeToFile(outFilePath + table.getClassName() + ".java", sb.toString(), false, "UTF-8");
		}

		// -------------- 生成xml语句 ----------------------------------------------------		
		for (Table table : tableMap.values()) {
			// The table's primary-key column feeds selectKey, delete, update, findById, totalCount
			// and findPageList, so each table handled here needs one for those calls on it to
			// succeed.
			Column pk = table.getPK();
			Column updatedDateColumn = null;
			// Finds the column named exactly UPDATED_DATE (case-sensitive) and stops at the first
			// match. That column is kept out of the insert and out of the update's parameter list,
			// and the update sets it to getDate() instead.
			for (Column col : table.getColumnList()) {
				if (col.getColumnName() != null && col.getColumnName().equals("UPDATED_DATE")) {
					updatedDateColumn = col;
					break;
				}
			}
			
			// 包头
			sb.delete(0, sb.length());
			// The header and DOCTYPE declare an iBATIS 2.0 SQL map; the namespace and the type
			// alias both use the class name, and the alias points at the generated bean's fully
			// qualified class.
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append(Constants.LS);
			sb.append("<!DOCTYPE sqlMap PUBLIC \"-//ibatis.apache.org//DTD SQL Map 2.0//EN\"")
			.append(" \"http://ibatis.apache.org/dtd/sql-map-2.dtd\" >").append(Constants.LS);
			sb.append(Constants.LS);
			// Statement ids such as create, remove and update repeat in every file, so the
			// class-name namespace is what tells them apart.
			sb.append("<sqlMap namespace=\"").append(table.getClassName()).append("\">").append(Constants.LS);
			
			// 别名
			sb.append(Constants.BLANK_4).append("<typeAlias alias=\"").append(table.getClassName()).append("\"")
			.append(" type=\"com.inc.kaixinmobile.domain.").append(table.getClassName()).append("\" />").append(Constants.LS);
			sb.append(Constants.LS);

			// 结果集映射
			sb.append(Constants.BLANK_4).append("<!-- 结果集映射 -->").append(Constants.LS);
			// The resultMap id is "result" plus the class name; the findById, findList and
			// findPageList selects refer to it by that id.
			sb.append(Constants.BLANK_4).append("<resultMap id=\"result").append(table.getClassName())
			.append("\" class=\"").append(table.getClassName()).append("\">").append(Constants.LS);
			for (Column col : table.getColumnList()) {
				// Only columns parsed from the script (keyType null) are mapped from result
				// columns by name, so extension and relation properties stay unset when rows are
				// read.
				if (col.getKeyType() != null) continue;
				sb.append(Constants.BLANK_8)
				.append("<result property=\"").append(col.getPropertyName())
				.append("\" column=\"").append(col.getColumnName())
				.append("\" />").append(Constants.LS);
			}
			sb.append(Constants.BLANK_4).append("</resultMap>").append(Constants.LS);
			sb.append(Constants.LS);
			

			// 插入操作
			sb.append(Constants.BLANK_4).append("<!-- 插入操作 -->").append(Constants.LS);
			sb.append(Constants.BLANK_4).append("<insert id=\"create\">").append(Constants.LS);
			// The column list and the value list are built by two loops with the same filters and
			// the same counter, so names and values line up position by position.
			sb.append(Constants.BLANK_8).append("insert into ").append(table.getTableName()).append(" (");
			int i = 0;
			// The counter i advances for every column, whether or not it is written. The first
			// column in the list is always skipped because i is 0, and keyed columns and
			// UPDATED_DATE are skipped too. A line break goes before a written column whose
			// counter is 1 mod 5: with no other skips, the second column starts a new line, then
			// the seventh, then the twelfth.
			for (Column col : table.getColumnList()) {
				if (i != 0 && col.getKeyType() == null && col != updatedDateColumn) {
					if (i++ % 5 == 1)
						sb.append(Constants.LS).append(Constants.BLANK_12);
					sb.append(col.getColumnName()).append(", ");
				} else {
					i++;
				}
			}
			// Removes the ", " left after the last written column; this relies on at least one
			// column having been written, or it would cut into " (".
			sb.delete(sb.length() - 2, sb.length());
			sb.append(Constants.LS).append(Constants.BLANK_8).append(") values (");
			i = 0;
			// The counter restarts at 0, so the values repeat the same skips and line breaks as
			// the column names above.
			for (Column col : table.getColumnList()) {
				if (i != 0 && col.getKeyType() == null && col != updatedDateColumn) {
					if (i++ % 5 == 1)
						sb.append(Constants.LS).append(Constants.BLANK_12);
					// A column with a parsed DEFAULT, or with the getDate() given to NOT NULL
					// dates, has that text written literally, so the bean's value for it is not
					// sent. Example: DEFAULT 0 writes "0", while a column without a default writes
					// "#propertyName#".
					if (col.getDefaultValue() != null) {
						sb.append(col.getDefaultValue()).append(", ");
					} else {
						sb.append("#").append(col.getPropertyName()).append("#, ");
					}
				} else {
					i++;
				}
			}
			sb.delete(sb.length() - 2, sb.length());
			sb.append(Constants.LS);
			sb.append(Constants.BLANK_8).append(")").append(Constants.LS);
			// 获取主键自增值, 还未提交的事务可用
			sb.append(Constants.BLANK_8).append("<selectKey resultClass=\"int\" keyProperty=\"")
			.append(pk.getPropertyName()).append("\">").append(Constants.LS);
			// After the insert, @@IDENTITY returns the last identity value generated in the
			// session, and the selectKey stores it as an int in the primary-key property of the
			// inserted object.
			sb.append(Constants.BLANK_12).append("select @@IDENTITY as ID").append(Constants.LS);
			sb.append(Constants.BLANK_8).append("</selectKey>").append(Constants.LS);

			sb.append(Constants.BLANK_4).append("</insert>").append(Constants.LS);
			sb.append(Constants.LS);
			

			// 删除操作
			sb.append(Constants.BLANK_4).append("<!-- 删除操作：根据ID删除记录 -->").append(Constants.LS);
			sb.append(Constants.BLANK_4).append("<delete id=\"remove\">").append(Constants.LS);
			// Deletes the one row whose primary key equals the parameter's primary-key property.
			sb.append(Constants.BLANK_8).append("delete from ").append(table.getTableName())
			.append(" where ").append(pk.getColumnName())
			.append(" = ").append("#").append(pk.getPropertyName()).append("#")
			.append(Constants.LS);
			sb.append(Constants.BLANK_4).append("</delete>").append(Constants.LS);
			sb.append(Constants.LS);


			// 更新操作
			sb.append(Constants.BLANK_4).append("<!-- 更新操作：根据ID更新其它列 -->").append(Constants.LS);
			sb.append(Constants.BLANK_4).append("<update id=\"update\">").append(Constants.LS);
			// When UPDATED_DATE exists, "set" is written directly and the first assignment is that
			// column = getDate(), so the SET clause always has at least one item; without it, the
			// set keyword comes from the dynamic element's prepend.
			sb.append(Constants.BLANK_8).append("update ").append(table.getTableName()).append(updatedDateColumn != null ? " set " : "")
			.append(Constants.LS);
			if (updatedDateColumn != null) {
				sb.append(Constants.BLANK_12).append(updatedDateColumn.getColumnName()).append(" = getDate()")
				.append(Constants.LS); 
			}
			sb.append(Constants.BLANK_8).append(updatedDateColumn != null ? "<dynamic>" : "<dynamic prepend=\"set\">").append(Constants.LS);
			i = 0;
			for (Column col : table.getColumnList()) {
				// Uses the same filter as the insert: only script columns, and never UPDATED_DATE.
				if (! (col.getKeyType() == null && col != updatedDateColumn)) continue;
				// Columns whose names end in CREATED_DATE are never updated, and because this
				// continue comes before the counter, they never count as the skipped first column.
				if (col.getColumnName().endsWith("CREATED_DATE")) continue;
				// The first column passing the filters is skipped, the same position the insert
				// leaves out. Each remaining assignment starts with a comma so it follows the
				// UPDATED_DATE line; without that line the comma is a prepend, which iBATIS
				// replaces with the dynamic's "set" on the first assignment it writes.
				// isNotEmpty leaves out a property that is null or an empty string.
				if (i++ != 0) {
					sb.append(Constants.BLANK_12)
					.append("<isNotEmpty property = \"").append(col.getPropertyName()).append("\"")
					.append(updatedDateColumn != null ? "" : " prepend=\",\"").append(">")
					.append(Constants.LS);
					sb.append(Constants.BLANK_16)
					.append(updatedDateColumn != null ? "," : "").append(col.getColumnName())
					.append(" = #").append(col.getPropertyName()).append("#")
					.append(Constants.LS);
					sb.append(Constants.BLANK_12)
					.append("</isNotEmpty>")
					.append(Constants.LS);
				}
			}
			sb.append(Constants.BLANK_8).append("</dynamic>").append(Constants.LS);
			// The where clause limits the update to the single row with this primary key, and only
			// properties that are not empty are written to it.
			sb.append(Constants.BLANK_8).append("where ").append(pk.getColumnName())
			.append(" = ").append("#").append(pk.getPropertyName()).append("#")
			.append(Constants.LS);
			sb.append(Constants.BLANK_4).append("</update>").append(Constants.LS);
			sb.append(Constants.LS);


			// 查询操作
			sb.append(Constants.BLANK_4).append("<!-- 查询操作：根据ID获得记录 -->").append(Constants.LS);
			// findById fills the bean through the resultMap, so only script columns come back
			// populated.
			sb.append(Constants.BLANK_4).append("<select id=\"findById\" resultMap=\"result")
			.append(table.getClassName()).append("\">").append(Constants.LS);
			sb.append(Constants.BLANK_8).append("select * from ").append(table.getTableName())
			.append(" where ").append(pk.getColumnName())
			.append(" = ").append("#").append(pk.getPropertyName()).append("#")
			.append(Constants.LS);
			sb.append(Constants.BLANK_4).append("</select>").append(Constants.LS);
			sb.append(Constants.LS);
			
			// 统计总记录数
			sb.append(Constants.BLANK_4).append("<!-- 查询操作：统计数据总条数 -->").append(Constants.LS);
			sb.append(Constants.BLANK_4).append("<select id=\"totalCount\" resultClass=\"int\">")
			.append(Constants.LS);
			// count() over the primary-key column counts the rows that have a non-null key, across
			// the whole table, without the parent filter the list queries apply.
			sb.append(Constants.BLANK_8).append("select count(").append(pk.getColumnName())
			.append(") from ").append(table.getTableName()).append(Constants.LS);
			sb.append(Constants.BLANK_4).append("</select>").append(Constants.LS);
			sb.append(Constants.LS);
			
			// 查询操作：不翻页获得所有数据
			sb.append(Constants.BLANK_4).append("<!-- 查询操作：(不翻页)获得所有数据 -->").append(Constants.LS);
			sb.append(Constants.BLANK_4).append("<select id=\"findList\" resultMap=\"result")
			.append(table.getClassName()).append("\">").append(Constants.LS);
			sb.append(Constants.BLANK_8).append("select * from ").append(table.getTableName()).append(Constants.LS);
			// When the table has foreign-key parents, rows are filtered on each parent's
			// primary-key column name and property, joined with "and"; e.g. parents keyed A_ID and
			// B_ID give "where A_ID = #a# and B_ID = #b#", where a and b are the parents' key
			// property names. The filter therefore uses a column in this table with the parent
			// key's name.
			if (table.getParentList().size() > 0) {
				sb.append(Constants.BLANK_8).append(" where ");
				int j = 0;
				for (Table tab : table.getParentList()) {
					if (j++ == 0) {
						sb.append(tab.getPK().getColumnName())
						.append(" = #").append(tab.getPK().getPropertyName()).append("#")
						.append(Constants.LS);
					} else {
						sb.append(Constants.BLANK_8)
						.append("   and ").append(tab.getPK().getColumnName())
						.append(" = #").append(tab.getPK().getPropertyName()).append("#")
						.append(Constants.LS);
					}
				}
			}
			sb.append(Constants.BLANK_4).append("</select>").append(Constants.LS);
			sb.append(Constants.LS);

			// 查询操作：分页获得部分数据
			sb.append(Constants.BLANK_4).append("<!-- 查询操作：(翻页)获得部分数据 -->").append(Constants.LS);
			sb.append(Constants.BLANK_4).append("<select id=\"findPageList\" resultMap=\"result")
			.append(table.getClassName()).append("\">").append(Constants.LS);
			sb.append(Constants.BLANK_8).append("select * from (").append(Constants.LS);
			// row_number numbers the rows from 1 in ascending primary-key order within the set
			// after the parent filter. The outer query then keeps the rows numbered from #start#
			// to #end# inclusive; e.g. start 11 and end 20 give the second page of ten.
			sb.append(Constants.BLANK_12).append("select row_number() over(order by ").append(pk.getColumnName())
			.append(" asc) as ROW_NUM, *").append(Constants.LS);
			sb.append(Constants.BLANK_12).append("  from ").append(table.getTableName()).append(Constants.LS);
			if (table.getParentList().size() > 0) {
				sb.append(Constants.BLANK_12).append(" where ");
				int j = 0;
				for (Table tab : table.getParentList()) {
					if (j++ == 0) {
						sb.append(tab.getPK().getColumnName())
						.append(" = #").append(tab.getPK().getPropertyName()).append("#")
						.append(Constants.LS);
					} else {
						sb.append(Constants.BLANK_12)
						.append("   and ").append(tab.getPK().getColumnName())
						.append(" = #").append(tab.getPK().getPropertyName()).append("#")
						.append(Constants.LS);
					}
				}
			}
			sb.append(Constants.BLANK_8).append(") as T1").append(Constants.LS);
			sb.append(Constants.BLANK_8).append("where T1.ROW_NUM between #start# and #end#").append(Constants.LS);
			sb.append(Constants.BLANK_4).append("</select>").append(Constants.LS);
			
			// 包尾
			sb.append("</sqlMap>");
			
			// ------------------- 输出到文件 ---------------------------------
			FileIO.writeToFile(outFilePath + table.getClassName() + ".xml", sb.toString(), false, "UTF-8");
		}
	}

	/**
	 * For each CREATE TABLE match, builds a Table and stores it in tableMap under its name before
	 * reading its columns; a second statement with the same name replaces the first. The column
	 * pattern then runs over that table's body, and each match becomes a Column with its name, raw
	 * type, Java type, default and comment. Returns the shared tableMap itself, the same map main
	 * keeps using.
	 */
	public static Map<String,Table> extractTable(String src) {

		Pattern p=Pattern.compile(regExpCreateTable, Pattern.CASE_INSENSITIVE);
		Matcher m=p.matcher(src);

		while(m.find()) {

			// 取得表对象表，存入Map
			Table table = new Table();
			// The name is kept as the script spells it; it becomes the map key, the table name in
			// every generated SQL statement, and the source of the class name.
			table.setTableName(m.group(1));
			tableMap.put(table.getTableName(), table);

			// 从表定义信息中提取字段列表 
			Pattern pColumn = Pattern.compile(regExpCreateColumn, Pattern.CASE_INSENSITIVE);
			// Matching runs only over this table's body (group 2), so each Column belongs to the
			// statement it was written in.
			Matcher mColumn = pColumn.matcher(m.group(2));
			while(mColumn.find()) {

				// 建立字段对象，归属到表对象下
				Column column = new Column();
				column.setColumnName(mColumn.group(1));
				// The raw type keeps "(p,s)" only when precision and scale are both present:
				// "DECIMAL(10,2)" is kept whole, while "VARCHAR(50)" is stored as "VARCHAR".
				column.setColumnType(mColumn.group(2));
				makeJavaType(column);
				
				// 提取默认数据值内容
				Pattern pDefaultValue = Pattern.compile(regExpDefaultValue, Pattern.CASE_INSENSITIVE);
				Matcher mDefaultValue = pDefaultValue.matcher(mColumn.group());
				// Only a run of word characters right after DEFAULT is captured, with the "()" of a
				// function call. "DEFAULT 0" gives "0" and "DEFAULT getdate()" gives "getdate()",
				// while a quoted or negative value finds no match.
				if (mDefaultValue.find()) {
					column.setDefaultValue(mDefaultValue.group(1));
				}
				// 时间类型如果未设置默认值, 自动设置
				else if (mColumn.group().indexOf("NOT NULL") > 0 &&
						column.getPropertyType().equals("Date")) {
					column.setDefaultValue("getDate()");
				}
				
				// 提取注释内容
				Pattern pColumnComment = Pattern.compile(regExpColumnComment, Pattern.CASE_INSENSITIVE);
				// COMMENT is searched within the same single definition match as DEFAULT, so each
				// comment stays with its own column.
				Matcher mColumnComment = pColumnComment.matcher(mColumn.group());
				if (mColumnComment.find()) {
					column.setColumnComment(mColumnComment.group(1));
				}

				// Columns are appended in script order, and that order carries through to the
				// bean's fields, the accessors and the insert column list.
				table.getColumnList().add(column);
			}
		}
		// Prints the parsed tables to standard output so the result can be checked before
		// generation.
		System.out.println(tableMap);
		return tableMap;
	}
	
	/**
	 * Scans every ALTER TABLE ... REFERENCES statement and records each reference in both
	 * directions: parentMap maps a child to its parents and childMap maps a parent to its
	 * children. Each list is created the first time its table appears. A table that references the
	 * same parent twice gets two entries, and list order follows the script.
	 */
	public static void extractReference(String src) {

		// FOREIGN KEY Constraints 
		Pattern pReference = Pattern.compile(regExpCreateFK, Pattern.CASE_INSENSITIVE);
		Matcher mReference = pReference.matcher(src);
		while (mReference.find()) {
			String tableName = mReference.group(1); // 子表
			String parentName = mReference.group(2); // 父表
			// 加入到parent map里
			List<String> parentList = parentMap.get(tableName);
			if (parentList == null) {
				parentList = new ArrayList<String>(5);
				parentMap.put(tableName, parentList);
			}
			// Entries are appended without a duplicate check, and the summary loop in main turns
			// each one into a property.
			parentList.add(parentName);
			// 处理到chilid map里
			List<String> childList = childMap.get(parentName);
			if (childList == null) {
				childList = new ArrayList<String>(5);
				childMap.put(parentName, childList);
			}
			childList.add(tableName);
		}
		
		System.out.println(parentMap);
		System.out.println(childMap);
	}

	/**
	 * Chooses the Java type by case-sensitive substring tests in a fixed order, where the first
	 * matching branch wins. Text containing CHAR, TEXT or CLOB becomes String, and text containing
	 * INT becomes Integer. NUMBER, NUMERIC, DECIMAL and SERIAL become Double or Integer as decided
	 * by the scale test below, and TIMESTAMP or DATE becomes Date.
	 */
	public static void makeJavaType(Column column) {

		String dataType = column.getColumnType();
		String javaType = null; 

		// A null column type yields the text "NaN"; a type that matches no branch, including one
		// written in lower case, leaves the property type null.
		if (dataType==null) {
            javaType = "NaN";
		} else if (dataType.indexOf("VARCHAR")!=-1 || dataType.indexOf("TEXT")!=-1 || 
				   dataType.indexOf("CHAR")!=-1 || dataType.indexOf("CLOB")!=-1) {
            javaType = "String";
        } else if (dataType.indexOf("INT")!=-1 || dataType.indexOf("TINYINT")!=-1 || 
        		   dataType.indexOf("SMALLINT")!=-1 || dataType.indexOf("MEDIUMINT")!=-1) {
            javaType = "Integer";
        } else if (dataType.indexOf("NUMBER")!=-1 || dataType.indexOf("NUMERIC")!=-1 || 
        		   dataType.indexOf("DECIMAL")!=-1 || dataType.indexOf("INT")!=-1 || dataType.indexOf("SERIAL")!=-1) {
        	// The scale test is a plain substring search on the raw type: "DECIMAL(10,2)" contains
        	// ",2" and gives Double, "NUMERIC(18,0)" gives Integer, and a bare "DECIMAL" with no
        	// pair also gives Integer.
        	if (dataType.indexOf(",2")!=-1) {
        		javaType = "Double";
        	} else {
        		javaType = "Integer";
        	}
        } else if (dataType.indexOf("TIMESTAMP")!=-1 || dataType.indexOf("DATE")!=-1) {
            // Reached only when no earlier branch matched; "DATETIME" and "DATE" land here because
            // they contain DATE.
            javaType = "Date";
        }
		
		column.setPropertyType(javaType);
	}
}
