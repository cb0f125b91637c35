/*
 * Builds GET request descriptors for "clientnotify/get/list". Both GetList overloads put their
 * String arguments into a HashMap passed to the BaseApi constructor, then set method and address.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class ClientnotifyApi extends BaseApi {
	public static String Clientnotify = "clientnotify";

	/* 获取地址列表 **/
	public static String GetList = Clientnotify + "/get/list";

	public ClientnotifyApi(Object... objects) {
		super(objects);
	}

	/**
	 * 获取地址列表 *
	 */
	public static Api GetList(String location) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("location", location);
		ClientnotifyApi api = new ClientnotifyApi(map);
		api.method = GET;
		api.address = GetList;
		return api;
	}

	/**
	 * 获取地址列表 *
	 */
	public static Api GetList(String location, String page, String size) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("location", location);
		// Only this overload adds page and size; the one-argument form sends location alone to the
		// same address.
		map.put("page", page);
		map.put("size", size);
		ClientnotifyApi api = new ClientnotifyApi(map);
		api.method = GET;
		api.address = GetList;
		return api;
	}

}
