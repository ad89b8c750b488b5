/*
 * Configures generation for one application's MySQL DDL, then corrects the parsed model by hand
 * before generating code. main parses first, so the entities and fields looked up afterwards come
 * from the script. doMake runs last, so the child flags, extra properties and constants set in
 * between reach the generators. Table and column names are written in upper case to match the
 * parsed DDL.
 */
package org.valrovik.codehelper.javaee.run;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.codehelper.javaee.entity.FieldConstant;
import org.valrovik.codehelper.javaee.make.Maker;

public final class AdsysMakeStruct {

	public static void main(String[] args) {
		Config config = new Config();
		config.setCharset("UTF-8");
		// Type 0 selects the MySQL parser in doParse.
		config.setDbType(0);
		config.setMakeType(1);
		config.setAppRoot("D:/workspace4e/adsys/");
		// doParse reads this script from the doc folder under the application root, decoded with
		// the charset above.
		config.setDdlFile("adsys_struct.sql");
		config.setPackageName("com.example.adsys");
		
		Maker maker = new Maker(config);
		maker.doParse();
		
		trimChild(maker);
		extendProperty(maker);
		extendConstant(maker);
		
		// No "derby" value is set, so doMake also runs the action, config and JavaScript
		// generators.
		maker.doMake();
	}
	
	/**
	 * Flags USER_MAIL and SEND_LOG so that doMake keeps their child lists, removes ZIP_MAIL_URL
	 * and SEND_LOG from the children of USER_MAIL, and adds USER_MAIL as a child of SEND_LOG.
	 * Entities left unflagged have their child lists set to null in doMake. setChildStatus and
	 * removeChild return the entity, which allows the chaining.
	 */
	public static void trimChild(final Maker maker) {
		maker.getEntity("USER_MAIL").setChildStatus(true).removeChild(maker.getEntity("ZIP_MAIL_URL")).removeChild(maker.getEntity("SEND_LOG"));
		maker.getEntity("SEND_LOG").setChildStatus(true).addChild(maker.getEntity("USER_MAIL"));
	}
	
	/**
	 * Adds a Set<String> member named tagValueSet to USER_MAIL; no column name is set on it,
	 * unlike fields parsed from the DDL.
	 */
	public static void extendProperty(final Maker maker) {
		Entity entity = maker.getEntity("USER_MAIL");
		Field field = new Field().setFieldType("Set<String>").setFieldName("tagValueSet").setComment("标签值");
		entity.addProperty(field);
	}

	/**
	 * Attaches named constants to parsed columns, in the order listed. Each getField takes the
	 * upper-case column name and each value is a string, for example MAIL_TYPE_GMAIL with "20".
	 */
	public static void extendConstant(final Maker maker) {
		Entity entity = null;
		Field field = null;
		
		// getEntity returns null for a table absent from the DDL, so a renamed table makes the
		// next call throw NullPointerException; the same holds for getField results used below.
		entity = maker.getEntity("SENDER");
		
		field = entity.getField("SENDER_STATUS");
		field.addConstant(new FieldConstant().setConsName("SENDER_STATUS_FAILURE").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("SENDER_STATUS_SUCCESS").setConsValue("1"));
		field.addConstant(new FieldConstant().setConsName("SENDER_STATUS_BLOCKED").setConsValue("-1"));
		
		field = entity.getField("REGISTER_TYPE");
		field.addConstant(new FieldConstant().setConsName("REGISTER_TYPE_HAND").setConsValue("1"));
		field.addConstant(new FieldConstant().setConsName("REGISTER_TYPE_HTTP_CLIENT").setConsValue("2"));
		field.addConstant(new FieldConstant().setConsName("REGISTER_TYPE_GREASE_MONKEY").setConsValue("3"));
		
		entity = maker.getEntity("USER_MAIL");
		
		// Two values are defined for the mail status column, 0 and 1.
		field = entity.getField("MAIL_STATUS");
		field.addConstant(new FieldConstant().setConsName("MAIL_STATUS_UNREACH").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("MAIL_STATUS_OK").setConsValue("1"));
		
		field = entity.getField("MAIL_TYPE");
		// Values are grouped in blocks of ten, from 10 up to 92, with -1 and 0 to 2 below them.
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
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_SOHU").setConsValue("30"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_VIP_SOHU").setConsValue("31"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_CHINAREN").setConsValue("32"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_SOGOU").setConsValue("33"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_SINA").setConsValue("40"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_SINA_CN").setConsValue("41"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_VIP_SINA").setConsValue("42"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_YAHOO_COM_CN").setConsValue("50"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_YAHOO_CN").setConsValue("51"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_YAHOO").setConsValue("52"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_HOTMAIL").setConsValue("60"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_LIVE_CN").setConsValue("61"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_LIVE").setConsValue("62"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_139").setConsValue("70"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_189_CN").setConsValue("71"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_TOM").setConsValue("80"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_VIP_TOM").setConsValue("81"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_21CN").setConsValue("90"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_21CN_NET").setConsValue("91"));
		field.addConstant(new FieldConstant().setConsName("MAIL_TYPE_EYOU").setConsValue("92"));
		
		field = entity.getField("SEEK_STATUS");
		field.addConstant(new FieldConstant().setConsName("SEEK_STATUS_YES").setConsValue("1"));
		field.addConstant(new FieldConstant().setConsName("SEEK_STATUS_NOT").setConsValue("0"));
		
		entity = maker.getEntity("SEND_LOG");
		
		// Success is 1 and failure 0, and four further outcomes take the negative values -1 to -4.
		field = entity.getField("SEND_STATUS");
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_SUCCESS").setConsValue("1"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_FAILURE").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_BLOCKED").setConsValue("-1"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_NETWORK").setConsValue("-2"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_INVALID_USER_MAIL").setConsValue("-3"));
		field.addConstant(new FieldConstant().setConsName("SEND_STATUS_INVALID_REQUEST").setConsValue("-4"));
		
		entity = maker.getEntity("ZIP_URL");
		
		field = entity.getField("SHORT_TYPE");
		// Short-link types are numbered consecutively from 0 to 5.
		field.addConstant(new FieldConstant().setConsName("SHORT_TYPE_GOOGL").setConsValue("0"));
		field.addConstant(new FieldConstant().setConsName("SHORT_TYPE_BIT").setConsValue("1"));
		field.addConstant(new FieldConstant().setConsName("SHORT_TYPE_JMP").setConsValue("2"));
		field.addConstant(new FieldConstant().setConsName("SHORT_TYPE_MCAF").setConsValue("3"));
		field.addConstant(new FieldConstant().setConsName("SHORT_TYPE_TINYURL").setConsValue("4"));
		field.addConstant(new FieldConstant().setConsName("SHORT_TYPE_ISGD").setConsValue("5"));
	}
}
