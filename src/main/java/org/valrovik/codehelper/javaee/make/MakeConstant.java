/*
 * Generates three Java constant classes, Sql, Dao and Logic, into the constant directory of the
 * target package, rewriting each from scratch on every run. Sql gets one nested class per SQL
 * file, with a String field per statement collected through MakeSql.readOldDml. Dao gets one field
 * per entity holding a new Dao implementation, and Logic gets one field per source file in the
 * logic directory holding its Impl class. Each generator builds the whole source text in a
 * StringBuilder and writes it once in the configured charset.
 */
package org.valrovik.codehelper.javaee.make;

import static org.valrovik.util.Constants.BLANK_12;
import static org.valrovik.util.Constants.BLANK_4;
import static org.valrovik.util.Constants.BLANK_8;
import static org.valrovik.util.Constants.LS;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.util.NameUtil;
import org.valrovik.util.file.FileIO;

/**
 * Defined application constants.<br>
 * 1.Sql constant to access database, Make Sql.java in constant directory.<br>
 * 2.Dao constant, Make Dao.java in constant directory.<br>
 * 3.Logic constant, Make Logic.java in constant directory.<br>
 * 
 */
public final class MakeConstant {

    /**
     * Runs the three generators in turn; they share no state, so the order only decides which file
     * is written first.
     */
    public static void doMake(List<Entity> entityList, Config config) {
        makeSqlConstant(entityList, config);
        makeDaoConstant(entityList, config);
        makeLogicConstant(entityList, config);
    }
    
    /**
     * 生成Sql.java.
     * @param entityList data structure from database-table
     * @param config Constructed information of MVC.
     */
    public static void makeSqlConstant(List<Entity> entityList, Config config) { 
        
        String charset = config.getCharset();
        File consDir = config.getDir(3);
        File sqlDir = config.getDir(2);
        
        // DML statements read from the current sql file
        Map<String, String> dmlMap = new LinkedHashMap<String, String>(20);
        StringBuilder buffer = new StringBuilder(1024);
        buffer.append("package ").append(config.getPackageName() + ".constant;").append(LS);
        buffer.append(LS);
        // The generated static blocks append LS, so the output needs this import.
        buffer.append("import static org.valrovik.util.Constants.LS;").append(LS);
        buffer.append(LS);
        buffer.append("public final class Sql {").append(LS);

        // dmlMap is filled per file and cleared after that file's nested class is emitted, so each
        // class holds only its own file's statements, in the map's insertion order.
        List<File> sqlFileList = FileIO.listFilesInDirSubdirs(sqlDir);
        for(File sqlFile : sqlFileList){
            
            MakeSql.readOldDml(FileIO.readAsString(sqlFile, charset), dmlMap);

            String fileName = sqlFile.getName();
            // Drops a four-character extension, so user.sql becomes user, before NameUtil derives
            // the nested class name, to which Sql is appended.
            fileName = fileName.substring(0, fileName.length() - 4);
            String className = NameUtil.getJavaNameBigFirst(fileName); 

            buffer.append(BLANK_4).append("public static final class ").append(className).append("Sql").append(" {").append(LS);
            for(Map.Entry<String, String> entry : dmlMap.entrySet()){

                String key = entry.getKey();
                // Backslashes and double quotes are escaped for the Java string literals below.
                String sql = entry.getValue().replace("\\", "\\\\").replace("\"", "\\\"");
                buffer.append(BLANK_8).append("public static final String ").append(key);

                // Statements without a -- @ marker become one-line literals: whitespace runs
                // collapse to one space and the spaces around commas and equals signs are removed,
                // so SELECT a , b\n FROM t WHERE id = ? becomes SELECT a,b FROM t WHERE id=?.
                if(sql.indexOf("-- @") < 0){

                    sql = sql.replaceAll("\\s+", " ").replaceAll("\\s*,\\s*", ",").replaceAll("\\s*=\\s*", "=");
                    buffer.append(" = \"").append(sql).append("\";").append(LS);

                }else{

                    // statements with "-- @" comments are kept line by line in a static block
                    buffer.append(";").append(LS);
                    // Marked statements keep their line breaks: the field is declared without a
                    // value and assigned once in a static initializer, which a static final field
                    // allows, and each source line is appended with LS so a -- comment cannot
                    // swallow the lines after it.
                    buffer.append(BLANK_8).append("static {").append(LS);
                    buffer.append(BLANK_12).append("StringBuilder buffer = new StringBuilder(512);").append(LS);
                    // Splitting is needed because raw newlines cannot appear inside a Java string
                    // literal; the pattern treats CRLF as one break but also merges two
                    // consecutive LF, so a single blank line vanishes.
                    for(String line : sql.split("[\\n\\r]{1,2}")){ 

                        buffer.append(BLANK_12).append("buffer.append(\"").append(line.trim()).append("\").append(LS);").append(LS);

                    }
                    buffer.append(BLANK_12).append(key).append(" = buffer.toString();").append(LS);
                    buffer.append(BLANK_12).append("buffer.delete(0, buffer.length());").append(LS);
                    buffer.append(BLANK_8).append("}").append(LS);

                }
            }
            buffer.append(BLANK_4).append("}").append(LS);
            buffer.append(LS);
            dmlMap.clear();
        }
        buffer.append("}");
        
        FileIO.writeToFile(new File(consDir, "Sql.java"), buffer.toString(), false, charset);
        
    }
    
    /**
     * 生成Dao.java.
	 * <br>Make Dao.java from the entity list.
     * @param entityList data structure from database-table
     * @param config Constructed information of MVC.
     */
    public static void makeDaoConstant(List<Entity> entityList, Config config) {

        String charset = config.getCharset();
        String pack = config.getPackageName();
        File consDir = config.getDir(3);
        
        StringBuilder buffer = new StringBuilder(1024);
        buffer.append("package ").append(pack).append(".constant;").append(LS);
        buffer.append(LS);
        // imports of the Dao interfaces and their implementations
        for(Entity entity : entityList){
            String className = entity.getClassName();
            buffer.append("import ").append(pack).append(".dao.").append(className).append("Dao;").append(LS); 
            buffer.append("import ").append(pack).append(".daoimpl.").append(className).append("DaoImpl;").append(LS);
        }
        buffer.append(LS);
        buffer.append("public final class Dao {").append(LS);
        // This second pass writes one field per entity after all imports, which must come before
        // the class body; class UserInfo yields a field of type UserInfoDao, named through
        // NameUtil.lowerCaseFirstChar plus Dao and initialised with new UserInfoDaoImpl().
        for(Entity entity : entityList){
            String className = entity.getClassName();
            String entityName = NameUtil.lowerCaseFirstChar(className);
            buffer.append(BLANK_4).append("public static final ").append(className).append("Dao ").append(entityName).append("Dao = new ").append(className).append("DaoImpl();").append(LS);
        }
        buffer.append("}");
        
        FileIO.writeToFile(new File(consDir, "Dao.java"), buffer.toString(), false, charset);

    }
    
    /**
     * 生成Logic.java.
	 * <br>Make Logic.java by reading logic-file.
     * @param entityList data structure from database-table
     * @param config Constructed information of MVC.
     */
    public static void makeLogicConstant(List<Entity> entityList, Config config) {
        
        String charset = config.getCharset();
        String pack = config.getPackageName();
        File consDir = config.getDir(3);
        // Unlike the other generators, this one reads the logic source files rather than
        // entityList, so only interfaces present on disk get a field.
        File logicDir = config.getDir(6, true);
        List<File> logicFileList = FileIO.listFilesInDirSubdirs(logicDir);
        
        StringBuilder buffer = new StringBuilder(1024);
        buffer.append("package ").append(pack).append(".constant;").append(LS);
        buffer.append(LS);
        for(File file : logicFileList){
            // The file name minus .java is taken as both the interface name in the logic package
            // and, with Impl appended, the class name in logicimpl; UserLogic.java imports
            // UserLogic and UserLogicImpl.
            String className = file.getName().replace(".java", "");
            buffer.append("import ").append(pack).append(".logic.").append(className).append(";").append(LS); 
            buffer.append("import ").append(pack).append(".logicimpl.").append(className).append("Impl;").append(LS);
        }
        buffer.append(LS);
        buffer.append("public final class Logic {").append(LS);
        for(File file : logicFileList){
            
            String className = file.getName().replace(".java", "");
            String entityName =  NameUtil.lowerCaseFirstChar(className);        
            // The field has the interface type and is initialised with its Impl; the list is
            // walked twice in the same order, so imports and fields correspond one to one.
            buffer.append(BLANK_4).append("public static final ").append(className).append(" ").append(entityName).append(" = new ").append(className).append("Impl();").append(LS);
        }
        buffer.append("}");
        
        FileIO.writeToFile(new File(consDir, "Logic.java"), buffer.toString(), false, charset);
        
    }
	
}
