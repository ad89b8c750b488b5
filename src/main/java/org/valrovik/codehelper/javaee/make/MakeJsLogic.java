/*
 * Writes, per entity, a JavaScript object named after its Logic into WebRoot/js/logic. The object
 * holds the action URL, one function per action method and a shared post function that
 * form-encodes the method name and entity members and sends them with XMLHttpRequest. The set of
 * functions follows MakeSql.getKey as the Java layers do, so the names line up with the if blocks
 * MakeAction writes.
 */
package org.valrovik.codehelper.javaee.make;

import static org.valrovik.util.Constants.BLANK_12;
import static org.valrovik.util.Constants.BLANK_16;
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
 * 自动生成 js 逻辑(WebRoot/js/logic 目录)。<br>
 * 每个 Action 方法一个函数: 以 method 和实体属性 POST 到 "类名Action.do"，
 * 应答(实体 toString() 的格式)解析后交给 callback。
 */
public final class MakeJsLogic {
    
    public static void doMake(List<Entity> entityList, Config config) {
        for(Entity entity : entityList) {
            String className = entity.getClassName();
            String logic = className + "Logic";
            String entityName = lowerCaseFirstChar(className);
            Field key = MakeSql.getKey(entity);
            StringBuilder buffer = new StringBuilder(2048);
            MakeDao.appendComment(entity, buffer);
            buffer.append("var ").append(logic).append(" = {").append(LS).append(LS);
            // A relative URL, e.g. UserInfoAction.do, resolved against the page that loads the
            // script.
            buffer.append(BLANK_4).append("url : \"").append(className).append("Action.do\",").append(LS).append(LS);
            appendFunction(buffer, logic, "insert", entityName + ", ", entityName);
            if(key != null) {
                String keyName = key.getFieldName();
                // Wraps the key in a one-member object so post can send it as a parameter, e.g.
                // {id : id}.
                String keyEntity = "{" + keyName + " : " + keyName + "}";
                appendFunction(buffer, logic, "update", entityName + ", ", entityName);
                appendFunction(buffer, logic, "delete", keyName + ", ", keyEntity);
                appendFunction(buffer, logic, "findById", keyName + ", ", keyEntity);
            }
            // findList takes only a callback and posts an empty object, so only method is sent.
            appendFunction(buffer, logic, "findList", "", "{}");
            
            // post is appended last because it is the one member written without a trailing comma.
            buffer.append(BLANK_4).append("post : function(method, entity, callback) {").append(LS);
            buffer.append(BLANK_8).append("var params = [\"method=\" + method];").append(LS);
            buffer.append(BLANK_8).append("for(var name in entity) {").append(LS);
            buffer.append(BLANK_12).append("var value = entity[name];").append(LS);
            // Null and undefined values (both equal null under !=) and functions are skipped;
            // Dates are sent as milliseconds from getTime.
            buffer.append(BLANK_12).append("if(value != null && typeof value != \"function\") {").append(LS);
            buffer.append(BLANK_16).append("params.push(encodeURIComponent(name) + \"=\" + ")
                .append("encodeURIComponent(value instanceof Date ? value.getTime() : value));").append(LS);
            buffer.append(BLANK_12).append("}").append(LS);
            buffer.append(BLANK_8).append("}").append(LS);
            buffer.append(BLANK_8).append("var xhr = new XMLHttpRequest();").append(LS);
            buffer.append(BLANK_8).append("xhr.open(\"POST\", ").append(logic).append(".url, true);").append(LS);
            buffer.append(BLANK_8).append("xhr.setRequestHeader(\"Content-Type\", \"application/x-www-form-urlencoded\");").append(LS);
            buffer.append(BLANK_8).append("xhr.onreadystatechange = function() {").append(LS);
            buffer.append(BLANK_12).append("if(xhr.readyState == 4 && callback) {").append(LS);
            // 应答是实体 toString() 的格式(键不带引号、字符串用单引号)，不是严格的 JSON
            buffer.append(BLANK_16).append("callback(eval(\"(\" + xhr.responseText + \")\"));").append(LS);
            buffer.append(BLANK_12).append("}").append(LS);
            buffer.append(BLANK_8).append("};").append(LS);
            buffer.append(BLANK_8).append("xhr.send(params.join(\"&\"));").append(LS);
            buffer.append(BLANK_4).append("}").append(LS);
            buffer.append("};").append(LS);
            // getDir(10) is WebRoot/js/logic; the file is named after the Logic object, e.g.
            // UserInfoLogic.js.
            FileIO.writeToFile(new File(config.getDir(10), logic + ".js"), buffer.toString(), false, config.getCharset());
        }
    }
    
    private static void appendFunction(StringBuilder buffer, String logic, String method, String param, String entity) {
        // param carries its own trailing comma and space, so callback is always the last
        // parameter, or the only one when param is empty.
        buffer.append(BLANK_4).append(method).append(" : function(").append(param).append("callback) {").append(LS);
        // Calls post through the object's global name rather than this, so the function still
        // works when passed around on its own.
        buffer.append(BLANK_8).append(logic).append(".post(\"").append(method).append("\", ")
            .append(entity).append(", callback);").append(LS);
        buffer.append(BLANK_4).append("},").append(LS).append(LS);
    }
}
