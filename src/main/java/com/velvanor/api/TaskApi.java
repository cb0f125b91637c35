/*
 * Builds a GET descriptor for "task/main", placing user_id into a fresh HashMap that is handed to
 * the BaseApi constructor before method and address are set.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class TaskApi extends BaseApi{

	public TaskApi(Object... parameter) { super(parameter); }

	public static String Task            = "task";
	public static String Main            = Task + "/main";

	public static Api Main(
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		TaskApi api = new TaskApi(parameter);
		api.method = GET;
		api.address = Main;
		return api;
	}

}
