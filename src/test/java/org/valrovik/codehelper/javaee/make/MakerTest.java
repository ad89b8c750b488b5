/*
 * Checks that Maker, given a Config pointing at a DDL script, parses create table and alter table
 * statements into Entity and Field objects. The test writes a two-table script into a temporary
 * folder and sets the charset, app root and file name on the Config. It then calls doParse and
 * reads the results back through getEntity and getField. Table and column lookups, names, Java
 * types, keys, defaults, comments and the foreign-key links between the two tables are all
 * checked.
 */
package org.valrovik.codehelper.javaee.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.codehelper.javaee.entity.Field;
import org.valrovik.util.file.FileIO;

public class MakerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void parsesTablesColumnsKeysAndForeignKeys() {
		// setDdlFile below is given only t.sql, so the test relies on Maker resolving that name
		// under the app root's doc/ folder.
		FileIO.writeToFile(new File(temp.getRoot(), "doc/t.sql"), "create table dept (\n"
				+ "  dept_id bigint not null auto_increment comment '部门编号',\n"
				+ "  dept_name varchar(20) not null default abc comment '名称',\n"
				+ "  budget decimal(10,2),\n  unique key uk_name (dept_name),\n  key idx_budget (budget),\n"
				+ "  primary key (dept_id)\n);\n"
				+ "create table emp (\n  emp_no int not null,\n  dept_id bigint,\n  level tinyint,\n"
				+ "  born date,\n  hired datetime,\n  updated timestamp,\n  index idx_born (born, hired),\n"
				+ "  constraint fk_dept foreign key (dept_id) references dept (dept_id),\n  primary key (emp_no)\n);\n"
				+ "alter table emp comment '员工';\n"
				+ "alter table emp add constraint fk_emp foreign key (dept_id) references dept (dept_id);\n", false, "UTF-8");
		Config config = new Config();
		config.setCharset("UTF-8");
		config.setAppRoot(temp.getRoot().getPath() + "/");
		config.setDdlFile("t.sql");
		Maker maker = new Maker(config);
		maker.doParse();

		Entity dept = maker.getEntity("dept");
		// Lookup works whatever the case: "dept" and "EMP" both find their tables, whose names are
		// stored upper-cased.
		Entity emp = maker.getEntity("EMP");
		assertEquals("DEPT", dept.getTableName());
		// Key, unique key, index, constraint and primary key lines add no fields: dept has three
		// columns and emp has six.
		assertEquals(3, dept.getFieldList().size());
		assertEquals(6, emp.getFieldList().size());
		assertEquals("Dept", dept.getClassName());
		assertEquals("员工", emp.getTableComment());
		// fk_dept and the later alter table constraint link the same column to the same table, yet
		// each list holds one entry, so the repeated link is recorded once.
		assertEquals(Arrays.asList(dept), emp.getParentList());
		assertEquals(Arrays.asList(emp), dept.getChildList());

		Field deptId = dept.getField("DEPT_ID");
		assertEquals("deptId", deptId.getFieldName());
		// bigint maps to Long, and key type 1 marks the column named in primary key (dept_id).
		assertEquals("Long", deptId.getFieldType());
		assertEquals(Integer.valueOf(1), deptId.getKeyType());
		assertEquals(Boolean.TRUE, deptId.getNotNull());
		assertEquals("部门编号", deptId.getComment());
		Field name = dept.getField("DEPT_NAME");
		assertEquals("String", name.getFieldType());
		// The unquoted default abc comes back upper-cased as ABC, and the unique key on dept_name
		// leaves its key type null.
		assertEquals("ABC", name.getDefaultValue());
		assertNull(name.getKeyType());
		Field budget = dept.getField("BUDGET");
		// decimal(10,2) maps to Double, and a column without not null gives null from getNotNull
		// rather than false.
		assertEquals("Double", budget.getFieldType());
		assertNull(budget.getNotNull());

		assertEquals(Integer.valueOf(1), emp.getField("EMP_NO").getKeyType());
		// Both int and tinyint map to Integer.
		assertEquals("Integer", emp.getField("EMP_NO").getFieldType());
		assertEquals("Integer", emp.getField("LEVEL").getFieldType());
		// date, datetime and timestamp all map to Date.
		for (String date : new String[] { "BORN", "HIRED", "UPDATED" }) {
			assertEquals("Date", emp.getField(date).getFieldType());
		}
		// An unknown table yields null rather than an exception.
		assertSame(null, maker.getEntity("missing"));
	}
}
