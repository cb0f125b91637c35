/*
 * Builds GET request descriptors for the heartbeat/beat path; both overloads target the same
 * address and differ only in which keys go into the parameter map passed to the constructor.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class HeartbeatApi extends BaseApi{

	public HeartbeatApi(Object... parameter) { super(parameter); }

	public static String Heartbeat       = "heartbeat";
	public static String Beat            = Heartbeat + "/beat";

	public static Api Beat(
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		HeartbeatApi api = new HeartbeatApi(parameter);
		api.method = GET;
		api.address = Beat;
		return api;
	}

	public static Api Beat(
		String user_id,
		String from_type,
		String from_id,
		String offline
	) {
		// A null argument is still stored, since HashMap accepts null values, so the key is
		// present with a null value.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		parameter.put("offline", offline);
		HeartbeatApi api = new HeartbeatApi(parameter);
		api.method = GET;
		api.address = Beat;
		return api;
	}

}
