/*
 * Serializable value object for one row of a test detail, pairing a Test table column name with
 * the label shown for it. Both fields are plain strings with no checks, and the no-argument
 * constructor leaves them null.
 */
package com.Dordara.POJO;

import java.io.Serializable;

/**
 * 检验详情的一行:字段别名(Test 表列名)与显示名称
 */
public class TestTableDescriptionVO implements Serializable {

	private String fieldAliasName;// Test 表列名,如 TestName

	private String fieldName;// 显示名称,如 检验名称

	public TestTableDescriptionVO() {
	}

	public TestTableDescriptionVO(String fieldAliasName, String fieldName) {
		this.fieldAliasName = fieldAliasName;
		this.fieldName = fieldName;
	}

	public String getFieldAliasName() {
		return fieldAliasName;
	}

	public void setFieldAliasName(String fieldAliasName) {
		this.fieldAliasName = fieldAliasName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
