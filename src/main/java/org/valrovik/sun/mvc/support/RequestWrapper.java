/*
 * Every typed getter goes through getString, so an empty value and a missing one both give null
 * before any parsing.
 */
package org.valrovik.sun.mvc.support;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 按参数名读取 request 参数并转换类型，参数不存在或为空时返回 null。
 */
public final class RequestWrapper {

	private final HttpServletRequest request;

	public RequestWrapper(HttpServletRequest request) {
		this.request = request;
	}

	public String getString(String name) {
		String value = request.getParameter(name);
		return value == null || value.length() == 0 ? null : value;
	}

	public Integer getInteger(String name) {
		String value = getString(name);
		// Non-numeric text such as "abc" throws NumberFormatException, and surrounding spaces are
		// not trimmed.
		return value == null ? null : Integer.valueOf(value);
	}

	public Long getLong(String name) {
		String value = getString(name);
		return value == null ? null : Long.valueOf(value);
	}

	public Double getDouble(String name) {
		String value = getString(name);
		return value == null ? null : Double.valueOf(value);
	}

	/**
	 * 参数值为毫秒数
	 */
	public Date getDate(String name) {
		Long value = getLong(name);
		// Goes through getLong, so non-numeric text throws NumberFormatException here too.
		return value == null ? null : new Date(value);
	}
}
