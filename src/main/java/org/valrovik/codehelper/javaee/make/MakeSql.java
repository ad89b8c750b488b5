/*
 * Writes one SQL file per entity into the sql directory, named by the lower-cased table name,
 * holding INSERT, UPDATE, DELETE, FIND_BY_ID and FIND_LIST. It first reads any existing file with
 * readOldDml into an insertion-ordered map, then adds only missing statements with putIfAbsent, so
 * kept statements stay first in file order and new ones follow. getKey also decides, for the other
 * Make classes, whether key-based methods are generated.
 */
package org.valrovik.codehelper.javaee.make;

import static org.valrovik.util.Constants.LS;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.util.file.FileIO;

/**
 * 自动生成 sql 文件，每个实体一个 "表名小写.sql"。<br>
 * 每条语句前一行为 "-- KEY"，语句以 ";" 结束；已有文件中的语句(包括手工修改或新增的)保留，
 * 只生成缺少的 KEY。
 */
public final class MakeSql {
    
    /**
     * 语句 KEY 行，如 "-- INSERT"
     */
    private static final Pattern KEY_LINE = Pattern.compile("--\\s*(\\w+)");
    
    public static void doMake(List<Entity> entityList, Config config) {
        String charset = config.getCharset();
        File dir = config.getDir(2);
        // derby 下 insert 不包含主键列，与实体的 toArray() 一致
        boolean derby = config.getValue("derby") != null;
        for(Entity entity : entityList) {
            // The file name is lower-cased but the statements use the table name as given.
            File sqlFile = new File(dir, entity.getTableName().toLowerCase() + ".sql");
            Map<String, String> dmlMap = new LinkedHashMap<String, String>(20);
            if(sqlFile.exists()) {
                readOldDml(FileIO.readAsString(sqlFile, charset), dmlMap);
            }
            String tableName = entity.getTableName();
            Field key = getKey(entity);
            StringBuilder columns = new StringBuilder(256);
            StringBuilder values = new StringBuilder(256);
            StringBuilder sets = new StringBuilder(256);
            for(Field field : entity.getFieldList()) {
                // Columns and placeholders are added together so their counts always match; SET
                // skips the key by identity so it can go in WHERE.
                if(!(derby && isKey(field))) {
                    columns.append(columns.length() > 0 ? ", " : "").append(field.getColumnName());
                    values.append(values.length() > 0 ? ", " : "").append("?");
                }
                if(field != key) {
                    sets.append(sets.length() > 0 ? ", " : "").append(field.getColumnName()).append(" = ?");
                }
            }
            dmlMap.putIfAbsent("INSERT", new StringBuilder("INSERT INTO ").append(tableName)
                .append(" (").append(columns).append(")").append(LS)
                .append("VALUES (").append(values).append(")").toString());
            if(key != null) {
                String where = " WHERE " + key.getColumnName() + " = ?";
                // where.trim() drops the leading space because WHERE starts its own line. E.g.
                // table t with id (key) and name gives UPDATE t SET name = ? and then WHERE id =
                // ?.
                dmlMap.putIfAbsent("UPDATE", new StringBuilder("UPDATE ").append(tableName)
                    .append(" SET ").append(sets).append(LS).append(where.trim()).toString());
                dmlMap.putIfAbsent("DELETE", "DELETE FROM " + tableName + where);
                dmlMap.putIfAbsent("FIND_BY_ID", "SELECT * FROM " + tableName + where);
            }
            dmlMap.putIfAbsent("FIND_LIST", "SELECT * FROM " + tableName);
            
            StringBuilder buffer = new StringBuilder(1024);
            for(Map.Entry<String, String> entry : dmlMap.entrySet()) {
                buffer.append("-- ").append(entry.getKey()).append(LS);
                buffer.append(entry.getValue()).append(";").append(LS).append(LS);
            }
            FileIO.writeToFile(sqlFile, buffer.toString(), false, charset);
        }
    }
    
    /**
     * 读取 sql 文件中的语句: KEY -> 不带 ";" 的语句。语句内的行(如 "-- @...")原样保留。
     */
    public static void readOldDml(String text, Map<String, String> dml) {
        String key = null;
        StringBuilder buffer = new StringBuilder(512);
        for(String line : text.split("\r\n|\r|\n")) {
            if(key == null) {
                // The whole trimmed line must match, so -- INSERT starts a statement but a comment
                // with spaces in its text does not; lines between statements that are not key
                // lines are dropped.
                Matcher m = KEY_LINE.matcher(line.trim());
                if(m.matches()) {
                    key = m.group(1);
                    buffer.delete(0, buffer.length());
                }
            } else {
                buffer.append(line).append(LS);
                // A statement ends at the first line ending in ;, so a key with no such line after
                // it is lost; a repeated key keeps the later statement.
                if(line.trim().endsWith(";")) {
                    String sql = buffer.toString().trim();
                    // Stores the statement without its final ;, which doMake adds back when
                    // writing.
                    dml.put(key, sql.substring(0, sql.length() - 1).trim());
                    key = null;
                }
            }
        }
    }
    
    /**
     * 主键: 第一个 keyType 为 1 的字段，没有时返回 null
     */
    static Field getKey(Entity entity) {
        for(Field field : entity.getFieldList()) {
            if(isKey(field)) {
                return field;
            }
        }
        return null;
    }
    
    private static boolean isKey(Field field) {
        // Null-safe: a field with no keyType is not a key.
        return field.getKeyType() != null && field.getKeyType() == 1;
    }
}
