/*
 * Writes, per entity, a DAO interface into the dao directory and a JDBC-based implementation into
 * daoimpl. makeInterface and appendComment are package-level helpers also used by MakeLogic,
 * MakeAction and the JS generators, so the interface shape and header comment are the same across
 * layers. The implementation refers to statements through the generated Sql constants by the names
 * INSERT, UPDATE, DELETE, FIND_BY_ID and FIND_LIST that MakeSql writes, and update passes its
 * arguments in the order of the UPDATE statement. Every generated method fetches its own
 * JdbcOperations and closes it in a finally block.
 */
package org.valrovik.codehelper.javaee.make;

import static org.valrovik.util.Constants.BLANK_12;
import static org.valrovik.util.Constants.BLANK_4;
import static org.valrovik.util.Constants.BLANK_8;
import static org.valrovik.util.Constants.LS;
import static org.valrovik.util.NameUtil.upperCaseFirstChar;

import java.io.File;
import java.util.List;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.util.file.FileIO;

/**
 * 自动生成 Dao 接口(dao 目录)与实现(daoimpl 目录)。<br>
 * 实现通过 AppContext.getJdbcOperations 执行 Sql 常量中的语句。
 */
public final class MakeDao {
    
    public static void doMake(List<Entity> entityList, Config config) {
        String pack = config.getPackageName();
        String charset = config.getCharset();
        for(Entity entity : entityList) {
            String className = entity.getClassName();
            // getDir(4) and getDir(5) are the dao and daoimpl directories; both files are written
            // for one entity before moving to the next.
            FileIO.writeToFile(new File(config.getDir(4), className + "Dao.java"),
                makeInterface(entity, pack, "dao", "Dao"), false, charset);
            FileIO.writeToFile(new File(config.getDir(5), className + "DaoImpl.java"),
                makeImpl(entity, pack), false, charset);
        }
    }
    
    /**
     * 生成 Dao 或 Logic 接口: insert、update、delete、findById、findList，无主键时只有 insert、findList。
     */
    static String makeInterface(Entity entity, String pack, String layer, String suffix) {
        String className = entity.getClassName();
        Field key = MakeSql.getKey(entity);
        StringBuilder buffer = new StringBuilder(1024);
        // layer names the subpackage and suffix the type name, e.g. layer logic and suffix Logic
        // give package com.x.logic and interface UserInfoLogic.
        buffer.append("package ").append(pack).append(".").append(layer).append(";").append(LS).append(LS);
        buffer.append("import java.util.List;").append(LS).append(LS);
        buffer.append("import ").append(pack).append(".entity.").append(className).append(";").append(LS).append(LS);
        appendComment(entity, buffer);
        buffer.append("public interface ").append(className).append(suffix).append(" {").append(LS).append(LS);
        buffer.append(BLANK_4).append("int insert(").append(className).append(" e);").append(LS).append(LS);
        // Without a key there is nothing to identify a row by, so update, delete and findById are
        // left out; the Action, Logic and JS generators apply the same test.
        if(key != null) {
            // E.g. a key field id of type Long gives the parameter Long id.
            String keyParam = key.getFieldType() + " " + key.getFieldName();
            buffer.append(BLANK_4).append("int update(").append(className).append(" e);").append(LS).append(LS);
            buffer.append(BLANK_4).append("int delete(").append(keyParam).append(");").append(LS).append(LS);
            buffer.append(BLANK_4).append(className).append(" findById(").append(keyParam).append(");").append(LS).append(LS);
        }
        buffer.append(BLANK_4).append("List<").append(className).append("> findList();").append(LS);
        buffer.append("}");
        return buffer.toString();
    }
    
    static void appendComment(Entity entity, StringBuilder buffer) {
        buffer.append("/**").append(LS);
        // A null table comment is written as the text null.
        buffer.append(" * ").append(entity.getTableName()).append(" : ").append(entity.getTableComment()).append(LS);
        buffer.append(" */").append(LS);
    }
    
    private static String makeImpl(Entity entity, String pack) {
        String className = entity.getClassName();
        // E.g. UserInfo gives Sql.UserInfoSql., the prefix before each statement name.
        String sqlName = "Sql." + className + "Sql.";
        Field key = MakeSql.getKey(entity);
        StringBuilder buffer = new StringBuilder(2048);
        buffer.append("package ").append(pack).append(".daoimpl;").append(LS).append(LS);
        buffer.append("import java.util.ArrayList;").append(LS);
        buffer.append("import java.util.List;").append(LS);
        buffer.append("import java.util.Map;").append(LS).append(LS);
        buffer.append("import org.valrovik.sun.config.AppContext;").append(LS);
        buffer.append("import org.valrovik.sun.jdbc.core.JdbcOperations;").append(LS).append(LS);
        buffer.append("import ").append(pack).append(".constant.Sql;").append(LS);
        buffer.append("import ").append(pack).append(".dao.").append(className).append("Dao;").append(LS);
        buffer.append("import ").append(pack).append(".entity.").append(className).append(";").append(LS).append(LS);
        appendComment(entity, buffer);
        buffer.append("public final class ").append(className).append("DaoImpl implements ")
            .append(className).append("Dao {").append(LS).append(LS);
        
        // Passes all values at once through toArray, whose order must match the INSERT column list
        // that MakeSql builds.
        appendMethod(buffer, className, "int insert(" + className + " e)",
            "return jdbc.update(" + sqlName + "INSERT, e.toArray());");
        if(key != null) {
            String keyName = key.getFieldName();
            String keyParam = key.getFieldType() + " " + keyName;
            // update 参数顺序同 UPDATE 语句: 非主键列，最后是主键
            StringBuilder args = new StringBuilder(256);
            for(Field field : entity.getFieldList()) {
                // Compares by identity with the object getKey returned, just as MakeSql does when
                // building SET, so the two lists stay in step.
                if(field != key) {
                    args.append(", e.get").append(upperCaseFirstChar(field.getFieldName())).append("()");
                }
            }
            // E.g. fields id (key), name, age give , e.getName(), e.getAge(), e.getId() after the
            // statement name.
            args.append(", e.get").append(upperCaseFirstChar(keyName)).append("()");
            appendMethod(buffer, className, "int update(" + className + " e)",
                "return jdbc.update(" + sqlName + "UPDATE" + args + ");");
            appendMethod(buffer, className, "int delete(" + keyParam + ")",
                "return jdbc.update(" + sqlName + "DELETE, " + keyName + ");");
            // Takes only the first row and returns null when no row matches.
            appendMethod(buffer, className, className + " findById(" + keyParam + ")",
                "List<Map<String, Object>> list = jdbc.queryForList(" + sqlName + "FIND_BY_ID, " + keyName + ");",
                "return list.isEmpty() ? null : new " + className + "().fill(list.get(0));");
        }
        appendMethod(buffer, className, "List<" + className + "> findList()",
            "List<" + className + "> list = new ArrayList<" + className + ">();",
            "for(Map<String, Object> row : jdbc.queryForList(" + sqlName + "FIND_LIST)) {",
            "    list.add(new " + className + "().fill(row));",
            "}",
            "return list;");
        buffer.append("}");
        return buffer.toString();
    }
    
    /**
     * 生成一个方法: 获得 JdbcOperations，执行 body，finally 中 close()
     */
    private static void appendMethod(StringBuilder buffer, String className, String signature, String... body) {
        buffer.append(BLANK_4).append("public ").append(signature).append(" {").append(LS);
        // Each generated method fetches the JdbcOperations itself, and the finally below closes it
        // even when the body throws.
        buffer.append(BLANK_8).append("JdbcOperations jdbc = AppContext.getJdbcOperations(")
            .append(className).append("DaoImpl.class);").append(LS);
        buffer.append(BLANK_8).append("try {").append(LS);
        // Each body string becomes one line indented by twelve spaces, so a multi-line body is
        // passed as separate varargs.
        for(String line : body) {
            buffer.append(BLANK_12).append(line).append(LS);
        }
        buffer.append(BLANK_8).append("} finally {").append(LS);
        buffer.append(BLANK_12).append("jdbc.close();").append(LS);
        buffer.append(BLANK_8).append("}").append(LS);
        buffer.append(BLANK_4).append("}").append(LS).append(LS);
    }
}
