package cn.fenlalin.api;

import java.util.Map;

/**
 * One request to the api server: a relative address, an HTTP method and the parameters sent
 * with it. The com.velvanor.api classes build these through BaseApi; BaseClient sends them.
 */
public interface Api {

	/**
	 * send compares with equals; only POST and PUT get a body, and any other method string goes
	 * out as a GET with a query string.
	 */
	String GET = "GET";
	String POST = "POST";
	String PUT = "PUT";
	/** Any method is accepted by the route; BaseApi sends it as GET. */
	String ALL = "ALL";

	/** Path relative to the server root, e.g. "msp/add". */
	String getAddress();

	/** The HTTP method to send with: GET, POST or PUT. */
	String getMethod();

	/** Parameters in the order they were added. */
	Map<String, Object> getParameter();

	/** Adds or replaces one parameter; a null value is sent as an empty string. */
	void addParameter(String key, Object value);
}
