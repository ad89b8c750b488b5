package org.valrovik.codehelper.javaee.run;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.codehelper.javaee.entity.FieldConstant;
import org.valrovik.codehelper.javaee.make.Maker;

public final class LeimailMakeStruct {
	
	/**
	 * Same flow as the other runner: configure, parse, adjust the parsed entities, then generate.
	 * Setting "derby" makes doMake skip the action, config and two JavaScript generators, so only
	 * the entity, SQL, DAO, logic and constant output is produced.
	 */
	public static void main(String[] args) {
		Config config = new Config();
		config.setCharset("UTF-8");
		config.setDbType(0);
		config.setMakeType(1);
		config.setAppRoot("D:/workspace4e/LeiMail/");
		// The second setAppRoot replaces the first, so doParse reads from this root.
		config.setAppRoot("D:/exampleworkspace/LeiMail/");
		config.setDdlFile("LeiMail_struct.sql");
		config.setPackageName("com.example.leimail");
		
		// Only presence matters to doMake, which checks getValue for null; the value 1 itself is
		// not read there.
		config.setValue("derby", 1);
		
		Maker maker = new Maker(config);
		maker.doParse();
		
		trimChild(maker);
		extendProperty(maker);
		extendConstant(maker);
		
		maker.doMake();
	}
	
	/**
	 * SENDER is linked to SEND_LOG as a parent by hand, on top of any foreign-key links from the
	 * DDL. SEND_LOG is then flagged so doMake keeps its child list, and USER_MAIL is added to it.
	 * No other entity is flagged here, so unflagged ones lose their children in doMake.
	 */
	public static void trimChild(final Maker maker) {
		maker.getEntity("SEND_LOG").addParent(maker.getEntity("SENDER"));
		maker.getEntity("SEND_LOG").setChildStatus(true).addChild(maker.getEntity("USER_MAIL"));
	}

	/**
	 * Adds members that have no column in the DDL: a failure counter to TEMP_URL, a String to
	 * SENDER, a String array to EMAIL, and two Strings to SEND_LOG. The last one is given an empty
	 * comment.
	 */
	public static void extendProperty(final Maker maker) {
		Entity entity = maker.getEntity("TEMP_URL");
		Field field = new Field().setFieldType("Integer").setFieldName("failureNum").setComment("抓取失败次数");
		entity.addProperty(field);
		
		entity = maker.getEntity("SENDER");
		field = new Field().setFieldType("String").setFieldName("fromGuy").setComment("谁注册的账号");
		entity.addProperty(field);
		
		entity = maker.getEntity("SEND_LOG");
		field = new Field().setFieldType("String").setFieldName("senderPassword").setComment("发件人密码");
		entity.addProperty(field);
		
		entity = maker.getEntity("EMAIL");
		field = new Field().setFieldType("String[]").setFieldName("titleArray").setComment("拆分后的标题数组");
		entity.addProperty(field);
		
		entity = maker.getEntity("SEND_LOG");
		field = new Field().setFieldType("String").setFieldName("advertKey").setComment("");
		entity.addProperty(field);
	}

	/**
	 * Constant names and string values are attached to upper-case columns; a missing table or
	 * column makes the lookup below it throw NullPointerException.
	 */
	public static void extendConstant(final Maker maker) {
		Entity entity = null;
		Field field = null;
		FieldConstant cons = null;
		
		entity = maker.getEntity("USER_MAIL");
		field = entity.getField("SYNC_STATUS");
		field.addConstant(new FieldConstant().setConsName("SYNC_STATUS_NO").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("SYNC_STATUS_OK").setConsValue("1"));
		
		field = entity.getField("MAIL_TYPE");
		// -2 is added below the -1 used for other mail types, and the list stops at 42.
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_ALL").setConsValue("-2"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_OTHER").setConsValue("-1"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_QQ").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_VIP_QQ").setConsValue("1"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_FOXMAIL").setConsValue("2"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_163").setConsValue("10"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_126").setConsValue("11"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_188").setConsValue("12"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_YEAH_NET").setConsValue("13"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_VIP_163").setConsValue("14"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_VIP_126").setConsValue("15"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_GMAIL").setConsValue("20"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_SINA").setConsValue("40"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_SINA_CN").setConsValue("41"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_VIP_SINA").setConsValue("42"));
		
		entity = maker.getEntity("SENDER_TYPE");
		
		field = entity.getField("TYPE_ID");
		field.addConstant(new FieldConstant().setConsName("TYPE_ID_EMS").setConsValue("-1"));
		// Two values far apart, -1 and 999.
		field.addConstant(new FieldConstant().setConsName("TYPE_ID_PERSON").setConsValue("999"));
		
		entity = maker.getEntity("SENDER");
		
		field = entity.getField("SENDER_STATUS");
		// cons is reused only to hold each constant before adding it; the result matches adding it
		// inline.
		cons = new FieldConstant().setConsName("SENDER_STATUS_USABLE").setConsValue("1");
		field.addConstant(cons);
		field.addConstant(new FieldConstant().setConsName("SENDER_STATUS_DISABLE").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("SENDER_STATUS_BLOCKED").setConsValue("-1"));
		field.addConstant(new FieldConstant().setConsName("SENDER_STATUS_NOSEND").setConsValue("-2"));
		
		field = entity.getField("SENDER_TYPE");
		// Sender types use values in thousands: 1000, 2000 and 9000.
		cons = new FieldConstant().setConsName("SENDER_TYPE_EX_QQ").setConsValue("1000");
		field.addConstant(cons);
		cons = new FieldConstant().setConsName("SENDER_TYPE_YM_163").setConsValue("2000");
		field.addConstant(cons);
		cons = new FieldConstant().setConsName("SENDER_TYPE_EX_OTHER").setConsValue("9000");
		field.addConstant(cons);
		
		entity = maker.getEntity("MAIL_SITE");
		
		field = entity.getField("SITE_TYPE");
		// Site types are 0 and 10.
		field.addConstant(new FieldConstant().setConsName("SITE_TYPE_DOMAIN").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("SITE_TYPE_KEYWORD").setConsValue("10"));
		
		entity = maker.getEntity("TEMP_URL");
		
		field = entity.getField("SEEK_STATUS");
		field.addConstant(new FieldConstant().setConsName("SEEK_STATUS_NO").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("SEEK_STATUS_OK").setConsValue("1"));
		
		entity = maker.getEntity("EMAIL");
		
		field = entity.getField("EMAIL_STATUS");
		field.addConstant(new FieldConstant().setConsName("EMAIL_STATUS_DELETE").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("EMAIL_STATUS_NORMAL").setConsValue("1"));
		
		field = entity.getField("EMAIL_TYPE");
		field.addConstant(new FieldConstant().setConsName("EMAIL_TYPE_LOCAL").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("EMAIL_TYPE_CLOUD").setConsValue("1"));
		
		entity = maker.getEntity("SEND_LOG");
		
		field = entity.getField("SEND_STATUS");
		// Success is 1 and failure 0, and four further outcomes take the negative values -1 to -4.
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_SUCCESS").setConsValue("1"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_FAILURE").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_SENDER_BLOCKED").setConsValue("-1"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_ERROR_NETWORK").setConsValue("-2"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_INVALID_USER_MAIL").setConsValue("-3"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_CONTENT_BLOCKED").setConsValue("-4"));
	}
}
