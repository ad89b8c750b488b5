/*
 * Checks three static rules of OutCode. Columns, defaults and comments must be read from a CREATE
 * TABLE statement. Foreign-key maps are printed from ALTER TABLE statements. SQL types must map to
 * Java types.
 */
package org.valrovik.codehelper.javaee.bak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.valrovik.Printed;

public class OutCodeRulesTest {

	@Test
	public void extractTableReadsColumnsDefaultsAndComments() {
		List<Column> columns = OutCode.extractTable("CREATE TABLE T_A (ID INT NOT NULL, PRICE DECIMAL(10,2) NOT NULL DEFAULT 0 COMMENT '价格',"
				+ " BORN DATETIME NOT NULL, SEEN TIMESTAMP, NOTE VARCHAR(20) COMMENT '备注', PAID NUMERIC(8,2),"
				+ " STAMP DATETIME NOT NULL DEFAULT getdate(), PRIMARY KEY (ID));").get("T_A").getColumnList();
		// Seven column definitions; the PRIMARY KEY clause does not count as a column.
		assertEquals(7, columns.size());
		assertEquals("ID", columns.get(0).getColumnName());
		assertNull(columns.get(0).getDefaultValue());
		assertEquals("DECIMAL(10,2)", columns.get(1).getColumnType());
		assertEquals("0", columns.get(1).getDefaultValue());
		assertEquals("价格", columns.get(1).getColumnComment());
		// BORN, a NOT NULL DATETIME without DEFAULT, still gets getDate(), while the nullable
		// TIMESTAMP SEEN gets none.
		assertEquals("getDate()", columns.get(2).getDefaultValue());
		assertNull(columns.get(3).getDefaultValue());
		assertEquals("String", columns.get(4).getPropertyType());
		assertEquals("备注", columns.get(4).getColumnComment());
		assertEquals("Double", columns.get(5).getPropertyType());
		// STAMP keeps its written default exactly, lower-case getdate() included.
		assertEquals("getdate()", columns.get(6).getDefaultValue());
	}

	@Test
	public void extractReferenceListsParentsAndChildren() {
		String printed = Printed.by(() -> OutCode.extractReference("ALTER TABLE C ADD CONSTRAINT F1 FOREIGN KEY (P_ID) REFERENCES P (P_ID);"
				+ " ALTER TABLE C ADD CONSTRAINT F2 FOREIGN KEY (Q_ID) REFERENCES Q (Q_ID);"
				+ " ALTER TABLE D ADD CONSTRAINT F3 FOREIGN KEY (P_ID) REFERENCES P (P_ID);"));
		// Each printed map is one line; the pattern also removes whitespace before each line
		// break, so \r\n endings compare equal.
		String[] lines = printed.split("\\s*\n");
		// The first line maps each child table to the tables it references, the second each parent
		// to its children.
		assertEquals("{C=[P, Q], D=[P]}", lines[0]);
		assertEquals("{P=[C, D], Q=[C]}", lines[1]);
	}

	@Test
	public void makeJavaTypeMapsEachKindOfType() {
		// Note the edge cases: null gives "NaN", FLOAT gives null, and NUMBER(10) or DECIMAL
		// without a scale give Integer while NUMERIC(10,2) gives Double.
		String[][] cases = { { null, "NaN" }, { "NVARCHAR", "String" }, { "TEXT", "String" }, { "CLOB", "String" },
				{ "BIGINT", "Integer" }, { "SMALLINT", "Integer" }, { "NUMERIC(10,2)", "Double" }, { "NUMBER(10)", "Integer" },
				{ "DECIMAL", "Integer" }, { "SERIAL", "Integer" }, { "DATETIME", "Date" }, { "TIMESTAMP", "Date" }, { "FLOAT", null } };
		for (String[] c : cases) {
			Column column = new Column().setColumnType(c[0]);
			OutCode.makeJavaType(column);
			// The type name is the assertion message, so a failing case names itself.
			assertEquals(c[0], c[1], column.getPropertyType());
		}
	}
}
