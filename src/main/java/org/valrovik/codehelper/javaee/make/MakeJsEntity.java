/*
 * Writes one JavaScript constructor per entity into WebRoot/js/entity, setting each field and
 * extra property to null with a trailing comment. Fields come first, then properties, as
 * getFieldAndPropertyList orders them.
 */
package org.valrovik.codehelper.javaee.make;

import static org.valrovik.util.Constants.BLANK_4;
import static org.valrovik.util.Constants.LS;

import java.io.File;
import java.util.List;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.util.file.FileIO;

/**
 * 自动生成 js 实体(WebRoot/js/entity 目录)，每个字段和扩展属性一个属性。
 */
public final class MakeJsEntity {
    
    public static void doMake(List<Entity> entityList, Config config) {
        for(Entity entity : entityList) {
            StringBuilder buffer = new StringBuilder(1024);
            MakeDao.appendComment(entity, buffer);
            buffer.append("function ").append(entity.getClassName()).append("() {").append(LS);
            for(Field field : entity.getFieldAndPropertyList()) {
                buffer.append(BLANK_4).append("this.").append(field.getFieldName()).append(" = null; // ");
                // Extra properties have no column name, so their comment shows only the comment
                // text; a null comment is written as null.
                if(field.getColumnName() != null) {
                    buffer.append(field.getColumnName()).append(" ").append(field.getColumnType()).append(" ");
                }
                buffer.append(field.getComment()).append(LS);
            }
            buffer.append("}").append(LS);
            // getDir(9) is WebRoot/js/entity under appRoot; the file is named after the class,
            // e.g. UserInfo.js.
            FileIO.writeToFile(new File(config.getDir(9), entity.getClassName() + ".js"), buffer.toString(), false, config.getCharset());
        }
    }
}
