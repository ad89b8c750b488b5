/*
 * Generates and compiles the Adsys web application, copies its config into WEB-INF/classes and
 * writes a web.xml that maps *.do to ActionServlet with a db_example resource reference. It loads
 * the generated schema into MariaDB and serves the application from Jetty on a free port. Jetty's
 * plus configurations are switched on so that the DataSource registered as a resource is visible
 * to the application under that name. Two form posts to SenderAction.do insert and list a sender,
 * and an unmapped action must answer 404.
 */
package org.valrovik.sun.mvc.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Scanner;

import javax.sql.DataSource;

import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrovik.codehelper.javaee.AppMaker;
import org.valrovik.sun.MariaDb;
import org.valrovik.util.file.FileIO;

/**
 * The generated Adsys app served by Jetty, on MariaDB through a JNDI DataSource.
 */
public class ActionServletTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void servesTheGeneratedActions() throws Exception {
		File appRoot = temp.getRoot();
		AppMaker.makeAdsys(appRoot);
		File webRoot = new File(appRoot, "WebRoot");
		AppMaker.compile(new File(appRoot, "src"), new File(webRoot, "WEB-INF/classes"));
		// The generated config is copied next to the compiled classes, where AppContext reads its
		// config file from.
		FileIO.writeToFile(new File(webRoot, "WEB-INF/classes/valrovik.config.xml"),
				FileIO.readAsString(new File(appRoot, "src/valrovik.config.xml"), "UTF-8"), false, "UTF-8");
		// load-on-startup 1 makes the container create the servlet when the application starts,
		// not on the first request.
		FileIO.writeToFile(new File(webRoot, "WEB-INF/web.xml"), "<web-app>"
				+ "<servlet><servlet-name>action</servlet-name><servlet-class>" + ActionServlet.class.getName() + "</servlet-class>"
				+ "<load-on-startup>1</load-on-startup></servlet>"
				+ "<servlet-mapping><servlet-name>action</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping>"
				+ "<resource-ref><res-ref-name>db_example</res-ref-name><res-type>javax.sql.DataSource</res-type>"
				+ "<res-auth>Container</res-auth></resource-ref></web-app>", false, "UTF-8");

		DataSource dataSource = MariaDb.dataSource();
		Connection connection = dataSource.getConnection();
		Statement statement = connection.createStatement();
		// The tables are dropped first so that every run starts empty and the inserted sender gets
		// id 1.
		statement.execute("DROP TABLE IF EXISTS ZIP_MAIL_URL, SEND_LOG, ZIP_URL, SENDER, USER_MAIL");
		// The schema is split on semicolons and each non-blank piece is run as its own statement;
		// the empty text after the last semicolon is skipped.
		for (String sql : FileIO.readAsString(new File(appRoot, "doc/adsys_struct.sql"), "UTF-8").split(";")) {
			if (sql.trim().length() > 0) {
				statement.execute(sql);
			}
		}
		connection.close();

		// Port 0 lets the system choose a free port, which is read back from the connector below.
		Server server = new Server(0);
		// Adds the Env and Plus configurations after the fragment step, so the resource-ref in
		// web.xml and the Resource below are bound into the application's JNDI.
		Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
		WebAppContext webApp = new WebAppContext(webRoot.getPath(), "/adsys");
		// Creating the Resource on the web application binds the DataSource as db_example, the
		// name the resource-ref declares.
		new Resource(webApp, "db_example", dataSource);
		server.setHandler(webApp);
		server.start();
		try {
			String base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/adsys/";
			// insert answers with the row count 1. The non-ASCII address is sent URL-encoded as
			// UTF-8 and comes back intact only if the application decodes the form that way.
			assertEquals("1", post(base + "SenderAction.do", "method=insert&email=" + URLEncoder.encode("张三@例子.中国", "UTF-8") + "&sendCount=7"));
			// senderStatus 1 was not posted, so it comes from the database, and fields with no
			// value are left out of the JSON.
			assertEquals("[{senderId:1,email:'张三@例子.中国',senderStatus:1,sendCount:7}]", post(base + "SenderAction.do", "method=findList"));
			// A path with no action mapping answers 404.
			assertEquals(404, ((HttpURLConnection) new URL(base + "NoSuchAction.do").openConnection()).getResponseCode());
		} finally {
			// stop runs even when an assertion fails, so the server does not outlive the test.
			server.stop();
		}
	}

	/**
	 * Posts a form-encoded body as UTF-8 and returns the whole response as text, or "" for an
	 * empty body. A 4xx or 5xx status makes getInputStream throw.
	 */
	private static String post(String url, String body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = http.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}
}
