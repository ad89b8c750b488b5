/*
 * Writes one Java action class per entity into the action directory. The generated execute method
 * reads the request parameter method, runs the matching Logic call and turns the result into text,
 * returning null when no name matches. Which calls exist follows MakeSql.getKey, so an entity
 * without a key gets only insert and findList, matching the Logic interface that
 * MakeDao.makeInterface writes.
 */
package org.valrovik.codehelper.javaee.make;

import static org.valrovik.util.Constants.BLANK_12;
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
 * 自动生成 Action(action 目录)。<br>
 * 按 request 参数 method 调用 Logic，返回文本: 实体为其 toString()，列表为 Json，行数为数字。
 */
public final class MakeAction {
    
    public static void doMake(List<Entity> entityList, Config config) {
        String pack = config.getPackageName();
        for(Entity entity : entityList) {
            String className = entity.getClassName();
            // E.g. class UserInfo gives Logic.userInfoLogic., a prefix to which the method name
            // and arguments are appended.
            String logic = "Logic." + lowerCaseFirstChar(className) + "Logic.";
            Field key = MakeSql.getKey(entity);
            StringBuilder buffer = new StringBuilder(2048);
            buffer.append("package ").append(pack).append(".action;").append(LS).append(LS);
            buffer.append("import org.valrovik.sun.mvc.core.BaseAction;").append(LS);
            buffer.append("import org.valrovik.sun.mvc.support.Json;").append(LS);
            buffer.append("import org.valrovik.sun.mvc.support.RequestWrapper;").append(LS).append(LS);
            buffer.append("import ").append(pack).append(".constant.Logic;").append(LS);
            buffer.append("import ").append(pack).append(".entity.").append(className).append(";").append(LS).append(LS);
            MakeDao.appendComment(entity, buffer);
            buffer.append("public final class ").append(className).append("Action extends BaseAction {").append(LS).append(LS);
            buffer.append(BLANK_4).append("public String execute(RequestWrapper wrapper) throws Exception {").append(LS);
            buffer.append(BLANK_8).append("String method = wrapper.getString(\"method\");").append(LS);
            // Builds a fresh entity from the request parameters for insert and update.
            String fill = "new " + className + "().fill(wrapper)";
            appendCall(buffer, "insert", "String.valueOf(" + logic + "insert(" + fill + "))");
            if(key != null) {
                // The key's field type is spliced into the getter name, so a Long key named id is
                // read with wrapper.getLong("id"); the type must match a RequestWrapper getter for
                // the result to compile.
                String keyValue = "wrapper.get" + key.getFieldType() + "(\"" + key.getFieldName() + "\")";
                appendCall(buffer, "update", "String.valueOf(" + logic + "update(" + fill + "))");
                appendCall(buffer, "delete", "String.valueOf(" + logic + "delete(" + keyValue + "))");
                appendCall(buffer, "findById", "String.valueOf(" + logic + "findById(" + keyValue + "))");
            }
            appendCall(buffer, "findList", "Json.encode(" + logic + "findList())");
            buffer.append(BLANK_8).append("return null;").append(LS);
            buffer.append(BLANK_4).append("}").append(LS);
            buffer.append("}");
            // getDir(8) resolves to the action directory without creating it.
            FileIO.writeToFile(new File(config.getDir(8), className + "Action.java"), buffer.toString(), false, config.getCharset());
        }
    }
    
    private static void appendCall(StringBuilder buffer, String method, String result) {
        // Each call becomes one if block that returns at once, so blocks are tested in the order
        // they were appended.
        buffer.append(BLANK_8).append("if(\"").append(method).append("\".equals(method)) {").append(LS);
        buffer.append(BLANK_12).append("return ").append(result).append(";").append(LS);
        buffer.append(BLANK_8).append("}").append(LS);
    }
}
