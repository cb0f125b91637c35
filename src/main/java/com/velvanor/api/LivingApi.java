/*
 * Builds request descriptors for the living endpoints under the "living" prefix. Each factory with
 * arguments fills a fresh HashMap under fixed keys, passes the map to the BaseApi constructor,
 * then sets method and address. Gift is the only factory here that uses PUT; all others use GET.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class LivingApi extends BaseApi{

	public LivingApi(Object... parameter) { super(parameter); }

	public static String Living          = "living";
	public static String FlowTimeused    = Living + "/flow/timeused";
	public static String GiftList        = Living + "/gift/list";
	public static String Gift            = Living + "/gift";
	public static String FlowList        = Living + "/flow/list";

	public static Api FlowTimeused(
		String user_id,
		String from_type,
		String from_id,
		String value
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		parameter.put("value", value);
		LivingApi api = new LivingApi(parameter);
		api.method = GET;
		api.address = FlowTimeused;
		return api;
	}

	/**
	 * The no-argument overload passes an empty varargs array, so the request carries none of the
	 * page, size, from_type or from_id keys that the four-argument form sets.
	 */
	public static Api GiftList() {
		LivingApi api = new LivingApi(); api.method = GET; api.address = GiftList; return api;}

	public static Api GiftList(
		String page,
		String size,
		String from_type,
		String from_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("page", page);
		parameter.put("size", size);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		LivingApi api = new LivingApi(parameter);
		api.method = GET;
		api.address = GiftList;
		return api;
	}

	public static Api Gift(
		String id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("id", id);
		LivingApi api = new LivingApi(parameter);
		api.method = PUT;
		api.address = Gift;
		return api;
	}

	public static Api FlowList() {
		LivingApi api = new LivingApi(); api.method = GET; api.address = FlowList; return api;}

	/**
	 * Every value, including page and size, is taken as a String, so numbers must be converted to
	 * text before this call; all five keys are always put, null or not.
	 */
	public static Api FlowList(
		String page,
		String size,
		String state,
		String type,
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("page", page);
		parameter.put("size", size);
		parameter.put("state", state);
		parameter.put("type", type);
		parameter.put("user_id", user_id);
		LivingApi api = new LivingApi(parameter);
		api.method = GET;
		api.address = FlowList;
		return api;
	}

}
