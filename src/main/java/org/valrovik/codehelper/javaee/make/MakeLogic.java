/*
 * Writes, per entity, a Logic interface into the logic directory and an implementation into
 * logicimpl. The interface comes from MakeDao.makeInterface, so it has the same methods as the
 * DAO; the implementation forwards each one to the matching DAO reached through the generated Dao
 * constant class. insert is the one method that does more than forward: it passes e.setDefault()
 * instead of e.
 */
package org.valrovik.codehelper.javaee.make;

import static org.valrovik.util.Constants.BLANK_4;
import static org.valrovik.util.Constants.BLANK_8;
import static org.valrovik.util.Constants.LS;
import static org.valrovik.util.NameUtil.lowerCaseFirstChar;

import java.io.File;
import java.util.List;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.util.file.FileIO;

/**
 * 自动生成 Logic 接口(logic 目录)与实现(logicimpl 目录)，实现通过 Dao 常量调用 Dao。
 */
public final class MakeLogic {
    
    public static void doMake(List<Entity> entityList, Config config) {
        String pack = config.getPackageName();
        String charset = config.getCharset();
        for(Entity entity : entityList) {
            String className = entity.getClassName();
            // getDir(6) and getDir(7) are the logic and logicimpl directories.
            FileIO.writeToFile(new File(config.getDir(6), className + "Logic.java"),
                MakeDao.makeInterface(entity, pack, "logic", "Logic"), false, charset);
            FileIO.writeToFile(new File(config.getDir(7), className + "LogicImpl.java"),
                makeImpl(entity, pack), false, charset);
        }
    }
    
    private static String makeImpl(Entity entity, String pack) {
        String className = entity.getClassName();
        // E.g. UserInfo gives Dao.userInfoDao., the same lower-first naming MakeAction uses for
        // Logic.
        String dao = "Dao." + lowerCaseFirstChar(className) + "Dao.";
        Field key = MakeSql.getKey(entity);
        StringBuilder buffer = new StringBuilder(1024);
        buffer.append("package ").append(pack).append(".logicimpl;").append(LS).append(LS);
        buffer.append("import java.util.List;").append(LS).append(LS);
        buffer.append("import ").append(pack).append(".constant.Dao;").append(LS);
        buffer.append("import ").append(pack).append(".entity.").append(className).append(";").append(LS);
        buffer.append("import ").append(pack).append(".logic.").append(className).append("Logic;").append(LS).append(LS);
        MakeDao.appendComment(entity, buffer);
        buffer.append("public final class ").append(className).append("LogicImpl implements ")
            .append(className).append("Logic {").append(LS).append(LS);
        // insert 前设定默认值
        appendMethod(buffer, "int insert(" + className + " e)", "return " + dao + "insert(e.setDefault());");
        // Same key test as makeInterface, so every method declared there is implemented here.
        if(key != null) {
            String keyName = key.getFieldName();
            String keyParam = key.getFieldType() + " " + keyName;
            appendMethod(buffer, "int update(" + className + " e)", "return " + dao + "update(e);");
            // delete and findById take the key value alone, typed as the key field.
            appendMethod(buffer, "int delete(" + keyParam + ")", "return " + dao + "delete(" + keyName + ");");
            appendMethod(buffer, className + " findById(" + keyParam + ")", "return " + dao + "findById(" + keyName + ");");
        }
        appendMethod(buffer, "List<" + className + "> findList()", "return " + dao + "findList();");
        buffer.append("}");
        return buffer.toString();
    }
    
    /**
     * Each method has a one-line body, indented eight spaces inside a four-space method.
     */
    private static void appendMethod(StringBuilder buffer, String signature, String body) {
        buffer.append(BLANK_4).append("public ").append(signature).append(" {").append(LS);
        buffer.append(BLANK_8).append(body).append(LS);
        buffer.append(BLANK_4).append("}").append(LS).append(LS);
    }
}
