/*
 * Builds GET request descriptors for the sharedsetting endpoints. Bygroup and Setting copy their
 * arguments into a fresh HashMap under matching keys before constructing the instance, while
 * GroupList passes no parameters.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class SharedsettingApi extends BaseApi{

	public SharedsettingApi(Object... parameter) { super(parameter); }

	public static String Sharedsetting   = "sharedsetting";
	public static String Bygroup         = Sharedsetting + "/bygroup";
	public static String Setting         = Sharedsetting + "/setting";
	public static String GroupList       = Sharedsetting + "/group/list";

	public static Api Bygroup(
		String id,
		String alias,
		String name
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("id", id);
		parameter.put("alias", alias);
		parameter.put("name", name);
		SharedsettingApi api = new SharedsettingApi(parameter);
		api.method = GET;
		api.address = Bygroup;
		return api;
	}

	/**
	 * Adds the simplify key to the three Bygroup keys; both overloads target
	 * "sharedsetting/bygroup", so a caller decides whether simplify is present by choosing the
	 * overload.
	 */
	public static Api Bygroup(
		String id,
		String alias,
		String name,
		String simplify
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("id", id);
		parameter.put("alias", alias);
		parameter.put("name", name);
		parameter.put("simplify", simplify);
		SharedsettingApi api = new SharedsettingApi(parameter);
		api.method = GET;
		api.address = Bygroup;
		return api;
	}

	/**
	 * Setting takes id and name but not alias, so it sends two keys where Bygroup sends three or
	 * four.
	 */
	public static Api Setting(
		String id,
		String name
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("id", id);
		parameter.put("name", name);
		SharedsettingApi api = new SharedsettingApi(parameter);
		api.method = GET;
		api.address = Setting;
		return api;
	}

	public static Api GroupList() {
		SharedsettingApi api = new SharedsettingApi(); api.method = GET; api.address = GroupList; return api;}

}
