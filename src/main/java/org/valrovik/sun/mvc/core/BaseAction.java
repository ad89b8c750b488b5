/*
 * Subclasses turn one request's parameters into the text sent back as the response.
 */
package org.valrovik.sun.mvc.core;

import org.valrovik.sun.mvc.support.RequestWrapper;

/**
 * Action 基类，返回值即为响应的文本
 */
public abstract class BaseAction {

	public abstract String execute(RequestWrapper wrapper) throws Exception;

}
