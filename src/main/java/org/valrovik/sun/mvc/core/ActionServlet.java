/*
 * Front servlet. init points AppContext at the web application's root folder. Each request is then
 * decoded with the configured encoding and routed by its servlet path to an action. The action's
 * result is sent back as plain text.
 */
package org.valrovik.sun.mvc.core;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.valrovik.sun.config.AppContext;
import org.valrovik.sun.mvc.support.RequestWrapper;
import org.valrovik.util.Constants;

/**
 * Web 应用入口，在 web.xml 中映射到 *.do
 */
public class ActionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void init() throws ServletException {
		AppContext.configure(new File(getServletContext().getRealPath("/")).getAbsolutePath() + Constants.FS);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String encoding = AppContext.getCharacterEncoding();
		// Must run before any parameter is read, or the container decodes parameters with its
		// default charset.
		request.setCharacterEncoding(encoding);
		BaseAction action = AppContext.getAction(request.getServletPath());
		if (action == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String result;
		try {
			result = action.execute(new RequestWrapper(request));
		} catch (Exception e) {
			// Any exception from the action reaches the container wrapped as a ServletException.
			throw new ServletException(e);
		}
		response.setContentType("text/plain;charset=" + encoding);
		// A null result sends an empty body, with the content type still set.
		if (result != null) {
			response.getWriter().write(result);
		}
	}
}
