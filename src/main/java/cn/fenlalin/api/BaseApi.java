package cn.fenlalin.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the request builders in com.velvanor.api. Each factory method creates one instance
 * with its parameter map, then sets method and address.
 */
public class BaseApi implements Api {

	public String method = GET;

	public String address = "";

	/**
	 * Insertion order is the send order; putting an existing key again replaces its value but
	 * keeps its first position.
	 */
	protected Map<String, Object> parameter = new LinkedHashMap<String, Object>();

	/**
	 * The builders pass either nothing or one parameter map; every map given is copied in.
	 */
	public BaseApi(Object... parameter) {
		if (parameter != null) {
			for (Object o : parameter) {
				// Arguments that are not maps are skipped, and a later map overwrites keys from an
				// earlier one.
				if (o instanceof Map) {
					for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
						this.parameter.put(String.valueOf(e.getKey()), e.getValue());
					}
				}
			}
		}
	}

	public String getAddress() {
		return address;
	}

	/**
	 * ALL (and an unset method) goes out as GET; GET, POST and PUT go out as they are.
	 */
	public String getMethod() {
		if (method == null || ALL.equals(method))
			return GET;
		return method;
	}

	public Map<String, Object> getParameter() {
		return parameter;
	}

	public void addParameter(String key, Object value) {
		parameter.put(key, value);
	}
}
