/*
 * Generates one Java source file per table description, writing each entity class's text into a
 * StringBuilder and then to disk. doMake owns a single buffer, passes it through the append
 * helpers in a fixed order, writes it to "<ClassName>.java", and empties it before the next
 * entity. Each helper appends one group of members: constants, fields, setDefault, chained setters
 * and getters, the fill and fillJson overloads, clone, toString and toArray. The "derby" config
 * entry, when present, changes two steps: doMake adds the NullType import, and appendToArray
 * writes NullType fallbacks and skips fields whose key type is 1.
 */
package org.valrovik.codehelper.javaee.make;

import static org.valrovik.util.Constants.BLANK_12;
import static org.valrovik.util.Constants.BLANK_16;
import static org.valrovik.util.Constants.BLANK_4;
import static org.valrovik.util.Constants.BLANK_8;
import static org.valrovik.util.Constants.LS;
import static org.valrovik.util.NameUtil.getJavaNameSmallFirst;
import static org.valrovik.util.NameUtil.lowerCaseFirstChar;
import static org.valrovik.util.NameUtil.upperCaseFirstChar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.codehelper.javaee.entity.FieldConstant;
import org.valrovik.util.file.FileIO;

/**
 * 自动生成 Entity 类。
 */
public final class MakeEntity {
    
    /**
     * Writes a file for every entity in the list; an empty list writes nothing. Each generated
     * class sits in the configured package with ".entity" appended.
     */
    public static void doMake(List<Entity> entityList, Config config) {
        String packName = config.getPackageName() + ".entity";
        File dir = config.getDir(1);
        String charset = config.getCharset();
        // One buffer is shared by all entities. The delete at the end of each loop pass is what
        // keeps one entity's text from leaking into the next file.
        StringBuilder buffer = new StringBuilder(1024);
        for(Entity entity : entityList) {
            buffer.append("package ").append(packName).append(";").append(LS).append(LS);
            buffer.append("import java.util.*;").append(LS).append(LS);
            buffer.append("import org.valrovik.sun.mvc.support.Json;").append(LS);
            buffer.append("import org.valrovik.sun.mvc.support.RequestWrapper;").append(LS);
            // This check must match the one in appendToArray: the NullType references written
            // there compile only when this import is present.
            if(config.getValue("derby") != null) {
                buffer.append("import org.valrovik.sun.jdbc.support.NullType;").append(LS);
            }
            buffer.append(LS);
            buffer.append("/**").append(LS);
            buffer.append(" * ").append(entity.getTableName()).append(" : ").append(entity.getTableComment()).append(LS);
            buffer.append(" */").append(LS);
            buffer.append("public final class ").append(entity.getClassName()).append(" {").append(LS);
            // The call order fixes the member order in the generated class. Both fill overloads
            // and both fillJson overloads are written back to back so that each delegating
            // overload sits next to the one it calls.
            appendConstant(entity, buffer);
            appendField(entity, buffer);
            appendSetDefault(entity, buffer);
            appendSetGetAdd(entity, buffer);
            appendFillFromDB(entity, buffer);
            appendFillFromRequest(entity, buffer);
            appendFillFromJsonString(entity, buffer);
            appendFillFromJsonMap(entity, buffer);
            appendClone(entity, buffer);
            appendToString(entity, buffer);
            appendToArray(entity, buffer, config);
            buffer.append("}");
            // The file name comes from the class name alone, so two entities with the same class
            // name write to the same file.
            File entityFile = new File(dir, entity.getClassName() + ".java");
            FileIO.writeToFile(entityFile, buffer.toString(), false, charset);
            // Resets the length to zero but keeps the buffer's capacity for the next entity.
            buffer.delete(0, buffer.length());
        }
    }
    
    /**
     * Writes the entity's own constants, then a group of constants for each field that has them.
     * The shared heading comment is written once, and only when at least one field has constants.
     */
    private static void appendConstant(Entity entity, StringBuilder buffer) {
        // The break stops after the first field with constants, so the heading appears once
        // however many fields qualify. Entity-level constants alone do not trigger it.
        for(Field field : entity.getFieldList()) {
            if(field.getConsList() != null) {
                buffer.append(BLANK_4).append("/*").append(LS);
                buffer.append(BLANK_4).append(" * 常量声明").append(LS);
                buffer.append(BLANK_4).append(" */").append(LS);
                break;
            }
        }
        // For an entity constant, both the declared type and the quoting come from the constant
        // itself. Only the type "String" gets double quotes; any other value is pasted verbatim
        // and must already be valid Java.
        if(entity.getConsList() != null) {
            for(FieldConstant cons : entity.getConsList()) {
                buffer.append(BLANK_4).append("public static final ")
                    .append(cons.getConsType()).append(" ").append(cons.getConsName()).append(" = ");
                if("String".equals(cons.getConsType())) {
                    buffer.append("\"").append(cons.getConsValue()).append("\"");
                } else {
                    buffer.append(cons.getConsValue());
                }
                buffer.append(";");
                if(cons.getConsComment() != null) {
                    buffer.append(" // ").append(cons.getConsComment());
                }
                buffer.append(LS);
            }
            buffer.append(LS);
        }
        // Each field group is headed by the field's comment, and every constant in the group takes
        // its type from the field, not from the constant.
        for(Field field : entity.getFieldList()) {
            if(field.getConsList() != null) {
                buffer.append(BLANK_4).append("// ").append(field.getComment()).append(LS);
                for(FieldConstant cons : field.getConsList()) {
                    buffer.append(BLANK_4).append("public static final ");
                    // Wrapper types become primitives so that the constant can be used as a
                    // compile-time int or long. For example, an Integer field with constant ACTIVE
                    // and value 1 gives "public static final int ACTIVE = 1;".
                    if(field.getFieldType().equals("Integer")) {
                        buffer.append("int");
                    } else if(field.getFieldType().equals("Long")) {
                        buffer.append("long");
                    } else {
                        buffer.append(field.getFieldType());
                    }
                    buffer.append(" ").append(cons.getConsName()).append(" = ");
                    // Quoting still follows the constant's own type, even though the declared type
                    // follows the field, so the two must agree for the output to compile.
                    if("String".equals(cons.getConsType())) {
                        buffer.append("\"").append(cons.getConsValue()).append("\"");
                    } else {
                        buffer.append(cons.getConsValue());
                    }
                    buffer.append(";").append(LS);
                }
                buffer.append(LS);
            }
        }
    }
    
    /**
     * 生成属性代码
     */
    private static void appendField(Entity entity, StringBuilder buffer) {
        // Column fields come first, and each trailing comment records the column name, column type
        // and comment. Property fields have no column, so only their comment is written.
        buffer.append(BLANK_4).append("/*").append(LS);
        buffer.append(BLANK_4).append(" * 基本属性：与列对应").append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        for(Field field : entity.getFieldList()) {
            buffer.append(BLANK_4).append("private ").append(field.getFieldType())
                .append(" ").append(field.getFieldName()).append("; // ")
                .append(field.getColumnName()).append(" ")
                .append(field.getColumnType()).append(" ")
                .append(field.getComment()).append(LS);
        }
        if(entity.getPropertyList() != null) {
            buffer.append(LS);
            buffer.append(BLANK_4).append("/*").append(LS);
            buffer.append(BLANK_4).append(" * 扩展属性：基本扩展").append(LS);
            buffer.append(BLANK_4).append(" */").append(LS);
            for(Field field : entity.getPropertyList()) {
                buffer.append(BLANK_4).append("private ").append(field.getFieldType())
                    .append(" ").append(field.getFieldName()).append("; // ")
                    .append(field.getComment()).append(LS);
            }
        }
        // A parent entity becomes a single object field, named by getJavaNameSmallFirst applied to
        // the parent's table name.
        if(entity.getParentList() != null) {
            buffer.append(LS);
            buffer.append(BLANK_4).append("/*").append(LS);
            buffer.append(BLANK_4).append(" * 扩展属性：父表实体").append(LS);
            buffer.append(BLANK_4).append(" */").append(LS);
            for(Entity e : entity.getParentList()) {
                buffer.append(BLANK_4).append("private ").append(e.getClassName())
                    .append(" ").append(getJavaNameSmallFirst(e.getTableName()))
                    .append("; // ").append(e.getTableName()).append(" ")
                    .append(e.getTableComment()).append(LS);
            }
        }
        // A child entity becomes a List field with the same naming plus a "List" suffix. The
        // generated add, get and set methods refer to this field by name.
        if(entity.getChildList() != null) {
            buffer.append(LS);
            buffer.append(BLANK_4).append("/*").append(LS);
            buffer.append(BLANK_4).append(" * 扩展属性：子表实体").append(LS);
            buffer.append(BLANK_4).append(" */").append(LS);
            for(Entity e : entity.getChildList()) {
                buffer.append(BLANK_4).append("private List<").append(e.getClassName())
                    .append("> ").append(getJavaNameSmallFirst(e.getTableName()))
                    .append("List; // ").append(e.getTableName()).append(" ")
                    .append(e.getTableComment()).append(LS);
            }
        }
        buffer.append(LS);
    }

    /**
     * 生成 setDefault() 方法，设定指定属性的默认值代码，默认值如果是字符串需带双引号
     */
    private static void appendSetDefault(Entity entity, StringBuilder buffer) {
        buffer.append(BLANK_4).append("/**").append(LS);
        buffer.append(BLANK_4).append(" * 设定默认值").append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        buffer.append(BLANK_4).append("public ").append(entity.getClassName())
            .append(" setDefault() {").append(LS);
        // Declares a single local Date when any not-null Date field exists. All such fields filled
        // by setDefault then share one timestamp. The local is never declared when no field needs
        // it.
        for(Field field : entity.getFieldList()) {
            if(field.getFieldType().equals("Date")
                    && field.getNotNull() != null) {
                buffer.append(BLANK_8)
                    .append("Date date = new Date();").append(LS);
                break;
            }
        }
        for(Field field : entity.getFieldList()) {
            // A configured default value wins over the current-date fill, and it is inserted as
            // raw Java text. A String default must therefore already carry its quotes, e.g.
            // "\"N\"". Fields are set only while still null, so values already assigned are kept.
            if(field.getDefaultValue() != null) {
                buffer.append(BLANK_8).append("if(null == ")
                    .append(field.getFieldName()).append(") {").append(LS);
                buffer.append(BLANK_12)
                    .append(field.getFieldName()).append(" = ")
                    .append(field.getDefaultValue()).append(";").append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            } else if(field.getFieldType().equals("Date")
                    && field.getNotNull() != null) {
                buffer.append(BLANK_8).append("if(null == ")
                    .append(field.getFieldName()).append(") {").append(LS);
                buffer.append(BLANK_12)
                    .append(field.getFieldName()).append(" = date;").append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            }
        }
        // Returns this so that, for example, "new X().fill(row).setDefault()" can be chained.
        buffer.append(BLANK_8).append("return this;").append(LS);
        buffer.append(BLANK_4).append("}").append(LS);
        buffer.append(LS);
    }
    
    /**
     * 生成 set、get、add 方法
     */
    private static void appendSetGetAdd(Entity entity, StringBuilder buffer) {
        buffer.append(BLANK_4).append("/*").append(LS);
        buffer.append(BLANK_4).append(" * set、get、add 方法").append(LS);
        buffer.append(BLANK_4).append(" */").append(LS).append(LS);
        
        // A working copy is used so that the synthetic parent entries added below never reach the
        // entity's own field list.
        List<Field> fieldList = new ArrayList<Field>(30);
        fieldList.addAll(entity.getFieldAndPropertyList());
        
        // 父表实体
        if(entity.getParentList() != null) {
            // Each parent is wrapped in a throwaway Field whose type is the parent class and whose
            // name is the lower-cased class name. This lets the ordinary setter and getter loops
            // below generate its accessors.
            for(Entity e : entity.getParentList()) {
                String className = e.getClassName();
                fieldList.add(new Field()
                    .setFieldType(className)
                    .setFieldName(lowerCaseFirstChar(className)));
            }
        }
        
        // 子表实体列表
        if(entity.getChildList() != null) {
            // Children get add, setXList and getXList instead of plain accessors. For a child
            // class OrderItem these are add(OrderItem orderItem), setOrderItemList and
            // getOrderItemList, all working on the field orderItemList.
            for(Entity e : entity.getChildList()) {
                String className = e.getClassName();
                String varName = lowerCaseFirstChar(e.getClassName());
                String listType = new StringBuilder("List<")
                    .append(className).append(">").toString();
                String listName = varName + "List";
                // add() 方法
                buffer.append(BLANK_4).append("public ").append(entity.getClassName())
                    .append(" add(").append(className).append(" ")
                    .append(varName).append(") {").append(LS);
                // The generated add creates the list on first use, so callers never need to call
                // setXList first.
                buffer.append(BLANK_8).append("if(null == ").append(listName).append(") {").append(LS);
                buffer.append(BLANK_12).append(listName).append(" = new ArrayList<")
                    .append(className).append(">(30);").append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
                buffer.append(BLANK_8).append(listName).append(".add(")
                    .append(varName).append(");").append(LS);
                buffer.append(BLANK_8).append("return this;").append(LS);
                buffer.append(BLANK_4).append("}").append(LS).append(LS);
                // set(List) 方法
                buffer.append(BLANK_4).append("public ").append(entity.getClassName())
                    .append(" set").append(className).append("List").append("(")
                    .append(listType).append(" ").append(listName).append(") {")
                    .append(LS);
                buffer.append(BLANK_8).append("this.").append(listName)
                    .append(" = ").append(listName).append(";").append(LS);
                buffer.append(BLANK_8).append("return this;").append(LS);
                buffer.append(BLANK_4).append("}").append(LS).append(LS);
                // get 方法
                buffer.append(BLANK_4).append("public ").append(listType)
                    .append(" get").append(className).append("List() {")
                    .append(LS);
                buffer.append(BLANK_8).append("return ").append(listName)
                    .append(";").append(LS);
                buffer.append(BLANK_4).append("}").append(LS).append(LS);
            }
        }
        
        // set 方法
        for(Field field : fieldList) {
            // Every setter returns the entity instead of void, so calls can be chained. Names come
            // from upperCaseFirstChar of the field name: field age gives setAge(Integer age).
            buffer.append(BLANK_4).append("public ").append(entity.getClassName())
                .append(" set").append(upperCaseFirstChar(field.getFieldName())).append("(")
                .append(field.getFieldType()).append(" ")
                .append(field.getFieldName()).append(") {").append(LS);
            buffer.append(BLANK_8).append("this.").append(field.getFieldName())
                .append(" = ").append(field.getFieldName()).append(";").append(LS);
            buffer.append(BLANK_8).append("return this;").append(LS);
            buffer.append(BLANK_4).append("}").append(LS).append(LS);
        }
        // get 方法
        for(Field field : fieldList) {
            // Getters follow the same naming, covering column fields, properties and the synthetic
            // parent entries.
            buffer.append(BLANK_4).append("public ")
                .append(field.getFieldType()).append(" get")
                .append(upperCaseFirstChar(field.getFieldName())).append("() {")
                .append(LS);
            buffer.append(BLANK_8).append("return ")
                .append(field.getFieldName()).append(";").append(LS);
            buffer.append(BLANK_4).append("}").append(LS).append(LS);
        }
    }

    /**
     * 生成查询结果 Map 给实体属性赋值的代码
     */
    private static void appendFillFromDB(Entity entity, StringBuilder buffer) {
        String className = entity.getClassName();
        
        // fill 方法
        if(entity.getParentList() != null) {
            // Written only for entities with parents. It adds one boolean flag per parent, in
            // parent-list order. Each flagged parent is built from the same row before this
            // entity's own columns are read. The final "return this.fill(row)" resolves to the
            // single-argument overload written right after it.
            buffer.append(BLANK_4).append("/**").append(LS);
            buffer.append(BLANK_4).append(" * 用查询结果 Map 给实体属性赋值，"
                + "包含对父表实体的创建、赋值。").append(LS);
            buffer.append(BLANK_4).append(" */").append(LS);
            buffer.append(BLANK_4).append("public ").append(className)
                .append(" fill(Map<String, Object> row");
            // Two parents give a signature like fill(Map<String, Object> row, boolean fillDept,
            // boolean fillUser).
            for(Entity parent : entity.getParentList()) {
                buffer.append(", boolean fill").append(parent.getClassName());
            }
            buffer.append(") {").append(LS);
            for(Entity parent : entity.getParentList()) {
                String parentClass = parent.getClassName();
                String parentEntity = lowerCaseFirstChar(parentClass);
                buffer.append(BLANK_8).append("if(fill").append(parentClass)
                        .append(") {").append(LS);
                buffer.append(BLANK_12).append(parentEntity).append(" = new ")
                    .append(parentClass).append("().fill(row);").append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            }
            buffer.append(BLANK_8).append("return this.fill(row);")
                .append(LS);
            buffer.append(BLANK_4).append("}").append(LS);
            buffer.append(LS);
        }
        
        buffer.append(BLANK_4).append("/**").append(LS);
        buffer.append(BLANK_4).append(" * 用查询结果 Map 给实体属性赋值。").append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        buffer.append(BLANK_4).append("public ").append(entity.getClassName())
            .append(" fill(Map<String, Object> row) {").append(LS);
        // The generated code reuses one obj variable, assigned inside each null test, so every
        // column is looked up in the row only once.
        buffer.append(BLANK_8).append("Object obj = null;").append(LS);
        for(Field field : entity.getFieldAndPropertyList()) {
            // Properties without a column name are left out, because a query row has no key for
            // them.
            if(field.getColumnName() == null) {
                continue;
            }
            buffer.append(BLANK_8).append("if(null != (obj = row.get(\"")
                .append(field.getColumnName()).append("\"))) {").append(LS);
            buffer.append(BLANK_12).append(field.getFieldName()).append(" = ");
            // Numbers are cast through Number, so any numeric object the driver returns can be
            // narrowed. For example, an Integer field with column "age" gives "if(null != (obj =
            // row.get("age"))) { age = ((Number)obj).intValue(); }". A null or missing column
            // leaves the field as it was.
            if(field.getFieldType().equals("Integer")) {
                buffer.append("((Number)obj).intValue();");
            } else if(field.getFieldType().equals("Long")) {
                buffer.append("((Number)obj).longValue();");
            } else if(field.getFieldType().equals("Double")) {
                buffer.append("((Number)obj).doubleValue();");
            } else if(field.getFieldType().equals("String")) {
                buffer.append("(String)obj;");
            } else if(field.getFieldType().equals("Date")) {
                buffer.append("(Date)obj;");
            }
            buffer.append(LS);
            buffer.append(BLANK_8).append("}").append(LS);
        }
        buffer.append(BLANK_8).append("return this;").append(LS);
        buffer.append(BLANK_4).append("}").append(LS);
        buffer.append(LS);
    }
    
    /**
     * 生成用 request 参数给实体属性赋值的方法。
     */
    private static void appendFillFromRequest(Entity entity, StringBuilder buffer) {
        buffer.append(BLANK_4).append("/**").append(LS);
        buffer.append(BLANK_4).append(" * 用 request 参数给实体属性赋值。").append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        buffer.append(BLANK_4).append("public ").append(entity.getClassName())
            .append(" fill(RequestWrapper wrapper) throws Exception {")
            .append(LS);
        // Parameters are looked up by field name, not by column name, and only fields that have a
        // column are filled.
        for(Field field : entity.getFieldAndPropertyList()) {
            if(field.getColumnName() == null) {
                continue;
            }
            // The reader method is chosen by pasting the field type, so an Integer field age gives
            // "age = wrapper.getInteger("age");". A RequestWrapper method must exist for every
            // field type used.
            buffer.append(BLANK_8).append(field.getFieldName())
                .append(" = wrapper.get").append(field.getFieldType()).append("(\"");
            buffer.append(field.getFieldName() + "\");")
                .append(LS);
        }
        buffer.append(BLANK_8).append("return this;").append(LS);
        buffer.append(BLANK_4).append("}").append(LS);
        buffer.append(LS);
    }
    
    /**
     * 生成用 json 格式字符串给实体属性赋值的方法。
     */
    private static void appendFillFromJsonString(Entity entity, StringBuilder buffer) {
        buffer.append(BLANK_4).append("/**").append(LS);
        buffer.append(BLANK_4)
            .append(" * 用 json 格式字符串给实体属性赋值。")
            .append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        buffer.append(BLANK_4)
            .append("public ").append(entity.getClassName())
            .append(" fillJson(String json) {")
            .append(LS);
        // Only parses the text with Json.toJavaMap; all assignment happens in the Map overload
        // that follows.
        buffer.append(BLANK_8)
            .append("return this.fillJson(Json.toJavaMap(json));")
            .append(LS);
        buffer.append(BLANK_4).append("}").append(LS);
        buffer.append(LS);
    }
    
    /**
     * 生成 json 格式转换后的 Map 给实体属性赋值的方法。
     */
    private static void appendFillFromJsonMap(Entity entity, StringBuilder buffer) {
        buffer.append(BLANK_4).append("/**").append(LS);
        buffer.append(BLANK_4)
            .append(" * 用 json 格式字符串转换后的 Map 给实体属性赋值。")
            .append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        // The annotation covers the unchecked casts to Map and List that the parent and child
        // blocks below generate.
        buffer.append(BLANK_4)
            .append("@SuppressWarnings(\"unchecked\")")
            .append(LS);
        buffer.append(BLANK_4)
            .append("public ").append(entity.getClassName())
            .append(" fillJson(Map<String, Object> json) {")
            .append(LS);
        buffer.append(BLANK_8)
            .append("Object value = null;")
            .append(LS);
        
        // Unlike the database and request fills, this loop has no column check, so properties are
        // filled too. Keys are the field names.
        for(Field field : entity.getFieldAndPropertyList()) {
            String fieldName = field.getFieldName();
            String fieldType = field.getFieldType();
            
            buffer.append(BLANK_8).append("if(null != (value = json.get(\"")
                .append(fieldName).append("\"))) {").append(LS);
            buffer.append(BLANK_12).append(fieldName).append(" = ");
            // Scalar values are cast to String and then parsed, so the map is expected to hold
            // numbers as strings. For example, {"age":"3"} gives age = 3.
            if(fieldType.equals("Integer")) {
                buffer.append("Integer.valueOf((String)value);");
            } else if(fieldType.equals("Long")) {
                buffer.append("Long.valueOf((String)value);");
            } else if(fieldType.equals("Double")) {
                buffer.append("Double.valueOf((String)value);");
            } else if(fieldType.equals("String")) {
                buffer.append("(String)value;");
            } else if(fieldType.equals("Date")) {
                // Dates are read as a millisecond count, the same form the generated toString
                // writes through getTime().
                buffer.append("new Date(Long.valueOf((String)value));");
            } else {
                // Any type not listed gets null whenever its key is present, so such a field is
                // cleared rather than parsed.
                buffer.append("null;");
            }
            buffer.append(LS);
            buffer.append(BLANK_8).append("}").append(LS);
        }
        
        // 父表实体
        if(entity.getParentList() != null) {
            // A parent is read from a nested map under the lower-cased class name and filled
            // recursively through that class's own fillJson.
            for(Entity e : entity.getParentList()) {
                String className = e.getClassName();
                String varName = lowerCaseFirstChar(className);
                buffer.append(BLANK_8).append("if(null != (value = json.get(\"")
                    .append(varName).append("\"))) {").append(LS);
                buffer.append(BLANK_12).append(varName).append(" = new ")
                    .append(className).append("().fillJson((Map<String, Object>)value);")
                    .append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            }
        }
        
        // 子表实体
        if(entity.getChildList() != null) {
            for(Entity e : entity.getChildList()) {
                String className = e.getClassName();
                String varName = lowerCaseFirstChar(className) + "List";
                buffer.append(BLANK_8).append("if(null != (value = json.get(\"")
                    .append(varName).append("\"))) {").append(LS);
                // Each child element goes through add, so the elements are appended to any list
                // that is already there and the list is created if it is null.
                buffer.append(BLANK_12).append("for(Object obj : (List<Object>)value) {")
                    .append(LS);
                buffer.append(BLANK_16).append("this.add(new ")
                    .append(className).append("().fillJson((Map<String, Object>)obj));")
                    .append(LS);
                buffer.append(BLANK_12).append("}").append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            }
        }
        
        buffer.append(BLANK_8).append("return this;").append(LS);
        buffer.append(BLANK_4).append("}").append(LS);
        buffer.append(LS);
    }
    
    /**
     * 生成 clone() 方法代码
     */
    private static void appendClone(Entity entity, StringBuilder buffer) {
        buffer.append(BLANK_4).append("/**").append(LS);
        buffer.append(BLANK_4).append(" * 深度克隆实体。").append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        buffer.append(BLANK_4).append("public ").append(entity.getClassName())
            .append(" clone() {").append(LS);
        // Builds a new instance and copies every column and property value by plain assignment.
        // Mutable values such as Date end up shared between the original and the copy.
        buffer.append(BLANK_8).append(entity.getClassName()).append(" e = new ")
            .append(entity.getClassName()).append("();").append(LS);
        for(Field field : entity.getFieldAndPropertyList()) {
            String fieldName = field.getFieldName();
            buffer.append(BLANK_8).append("e.").append(fieldName).append(" = this.")
                .append(fieldName).append(";").append(LS);
        }
        
        // 父表实体
        if(entity.getParentList() != null) {
            // A non-null parent is copied through its own generated clone, so the copy goes as
            // deep as the parent chain.
            for(Entity e : entity.getParentList()) {
                String className = e.getClassName();
                String varName = lowerCaseFirstChar(className);
                buffer.append(BLANK_8).append("if(null != this.")
                    .append(varName).append(") {").append(LS);
                buffer.append(BLANK_12).append("e.").append(varName).append(" = this.")
                    .append(varName).append(".clone();").append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            }
        }
        
        // 子表实体
        if(entity.getChildList() != null) {
            for(Entity e : entity.getChildList()) {
                String className = e.getClassName();
                String vName = lowerCaseFirstChar(className);
                String varName = vName + "List";
                buffer.append(BLANK_8).append("if(null != this.")
                    .append(varName).append(") {").append(LS);
                buffer.append(BLANK_12).append("for(").append(className).append(" ")
                    .append(vName).append(" : this.").append(varName).append(") {")
                    .append(LS);
                // Children are cloned one by one and added through add, so a null list stays null
                // in the copy. A non-null list is always rebuilt as a new list.
                buffer.append(BLANK_16).append("e.add(").append(vName).append(".clone());")
                    .append(LS);
                buffer.append(BLANK_12).append("}").append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            }
        }
        
        buffer.append(BLANK_8).append("return e;").append(LS);
        buffer.append(BLANK_4).append("}").append(LS);
        buffer.append(LS);
    }
    
    /**
     * 生成 toString() 方法代码
     */
    private static void appendToString(Entity entity, StringBuilder buffer) {
        buffer.append(BLANK_4).append("/**").append(LS);
        buffer.append(BLANK_4).append(" * 返回 json 格式字符串。").append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        
        buffer.append(BLANK_4).append("public String toString(){")
            .append(LS);
        // The generated toString writes a brace-wrapped, comma-separated key:value list. Names are
        // unquoted, String values are in single quotes, and null fields are omitted.
        buffer.append(BLANK_8).append("StringBuilder buffer = new StringBuilder(512)")
            .append(".append(\"{\");").append(LS);
        for(Field field : entity.getFieldAndPropertyList()) {
            String fieldName = field.getFieldName();
            String fieldType = field.getFieldType();
            buffer.append(BLANK_8).append("if(null != ").append(fieldName).append("){")
                .append(LS);
            buffer.append(BLANK_12).append("buffer.append(\"").append(fieldName);
            // Dates are written as their getTime() millisecond value. Every entry ends with a
            // comma, which the generated code strips at the end.
            if(fieldType.equals("Date")) {
                buffer.append(":\").append(").append(fieldName)
                    .append(".getTime()").append(").append(\",\");");
            } else if(fieldType.equals("String")) {
                buffer.append(":'\").append(").append(fieldName)
                    .append(").append(\"',\");");
            } else {
                buffer.append(":\").append(").append(fieldName)
                    .append(").append(\",\");");
            }
            buffer.append(LS).append(BLANK_8).append("}").append(LS);
        }
        
        // 父表实体
        if(entity.getParentList() != null) {
            // Parents are nested by calling their own toString through append. Child lists are
            // written with Json.encode instead.
            for(Entity e : entity.getParentList()) {
                String className = e.getClassName();
                String varName = lowerCaseFirstChar(className);
                buffer.append(BLANK_8).append("if(null != ")
                    .append(varName).append(") {").append(LS);
                buffer.append(BLANK_12).append("buffer.append(\"").append(varName).append(":\")")
                    .append(".append(").append(varName).append(").append(\",\");")
                    .append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            }
        }
        
        // 子表实体列表
        if(entity.getChildList() != null) {
            for(Entity e : entity.getChildList()) {
                String className = e.getClassName();
                String varName = lowerCaseFirstChar(className) + "List";
                buffer.append(BLANK_8).append("if(null != ")
                    .append(varName).append(") {").append(LS);
                buffer.append(BLANK_12).append("buffer.append(\"").append(varName).append(":\")")
                    .append(".append(Json.encode(").append(varName).append(")).append(\",\");")
                    .append(LS);
                buffer.append(BLANK_8).append("}").append(LS);
            }
        }
        
        // A length above 1 means at least one entry followed the opening brace, so the last
        // character is a trailing comma and is removed. For example, name="a" and age=3 give
        // {name:'a',age:3}, and an entity with all fields null gives {}.
        buffer.append(BLANK_8).append("if(buffer.length() > 1) {").append(LS);
        buffer.append(BLANK_8).append("    buffer.deleteCharAt(buffer.length() - 1);")
            .append(LS);
        buffer.append(BLANK_8).append("}").append(LS);
        buffer.append(BLANK_8).append("return buffer.append(\"}\").toString();")
            .append(LS);
        buffer.append(BLANK_4).append("}").append(LS);
        buffer.append(LS);
    }
    
    /**
     * 生成 toArray() 方法代码。
     */
    private static void appendToArray(Entity entity, StringBuilder buffer, 
            Config config) {
        buffer.append(BLANK_4).append("/**").append(LS);
        buffer.append(BLANK_4)
            .append(" * 返回实体 bean 全部字段值组成的数组（即包含null值），")
            .append("字段值顺序同insert语句里的参数顺序。")
            .append(LS);
        buffer.append(BLANK_4).append(" */").append(LS);
        buffer.append(BLANK_4).append("public Object[] toArray(){")
            .append(LS);
        // Only column fields are included, in field-list order. The generated comment ties this
        // order to the insert statement's parameters, so it must not be changed independently.
        buffer.append(BLANK_8).append("return new Object[]{");
        for(int i = 0; i < entity.getFieldList().size(); i ++) {
            Field field = entity.getFieldList().get(i);
            // In derby mode, a field whose key type is 1 contributes no element, only a line
            // break, so the array length drops by one for each such key.
            if(config.getValue("derby") != null
                    && field.getKeyType() != null
                    && field.getKeyType() == 1) {
                buffer.append(LS);
                continue;
            }
            // Every element after the first is indented with BLANK_16 so that it lines up under
            // the opening "new Object[]{".
            if(i != 0) {
                buffer.append(BLANK_16);
            }
            String methodName = upperCaseFirstChar(field.getFieldName());
            // In derby mode a null value is replaced by a NullType constant chosen from the column
            // type. For example, a bigint column gives "null != this.getId() ? this.getId() :
            // NullType.BIGINT". These references compile only because doMake adds the NullType
            // import under the same "derby" check.
            if(config.getValue("derby") != null) {
                buffer.append("null != this.get").append(methodName)
                    .append("() ? this.get").append(methodName).append("() : ");
                String columnType = field.getColumnType();
                if(columnType.equals("int")
                        || columnType.equals("tinyint")
                        || columnType.equals("mediumint")) {
                    buffer.append("NullType.INTEGER");
                } else if(columnType.equals("bigint")) {
                    buffer.append("NullType.BIGINT");
                } else if(columnType.indexOf("decimal") >= 0) {
                    buffer.append("NullType.DOUBLE");
                } else if(columnType.indexOf("char") >= 0) {
                    buffer.append("NullType.VARCHAR");
                } else if(columnType.equals("date")
                        || columnType.equals("datetime")) {
                    buffer.append("NullType.DATE");
                } else if(columnType.equals("timestamp")) {
                    buffer.append("NullType.TIMESTAMP");
                }
            } else {
                buffer.append("this.get").append(methodName).append("()");
            }
            // A comma goes after each element except the final field's. For fields [id, name, age]
            // without derby this gives "this.getId(),", "this.getName()," and then "this.getAge()"
            // with no trailing comma.
            if(i != entity.getFieldList().size() - 1) {
                buffer.append(",").append(LS);
            }
        }
        // Closes the array literal and the method. Unlike the other helpers, no blank line
        // follows, because doMake closes the class right after this.
        buffer.append("};").append(LS);
        buffer.append(BLANK_4).append("}").append(LS);
    }
    
}
