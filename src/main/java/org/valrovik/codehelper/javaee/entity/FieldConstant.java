/*
 * Holds one constant attached to a field: its name, value, type and comment, all kept as strings.
 * Each setter returns this so a constant can be built in one chain and handed to
 * Field.addConstant.
 */
package org.valrovik.codehelper.javaee.entity;

/**
 * 字段常量
 */
public final class FieldConstant {

	private String consName;
	private String consValue;
	private String consType;
	private String consComment;

	public String getConsName() {
		return consName;
	}

	public FieldConstant setConsName(String consName) {
		this.consName = consName;
		return this;
	}

	public String getConsValue() {
		return consValue;
	}

	public FieldConstant setConsValue(String consValue) {
		this.consValue = consValue;
		return this;
	}

	public String getConsType() {
		return consType;
	}

	public FieldConstant setConsType(String consType) {
		this.consType = consType;
		return this;
	}

	public String getConsComment() {
		return consComment;
	}

	public FieldConstant setConsComment(String consComment) {
		this.consComment = consComment;
		return this;
	}
}
