/*
 * Builds GET request descriptors for the digital album endpoints, packing the given values into a
 * fresh HashMap under fixed keys and handing that map to the BaseApi constructor before setting
 * method and address.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class DigitalApi extends BaseApi{

	public DigitalApi(Object... parameter) { super(parameter); }

	public static String Digital         = "digital";
	public static String AlbumDetail     = Digital + "/album/detail";
	public static String AlbumMain       = Digital + "/album/main";

	public static Api AlbumDetail(
		String id,
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("id", id);
		parameter.put("user_id", user_id);
		DigitalApi api = new DigitalApi(parameter);
		api.method = GET;
		api.address = AlbumDetail;
		return api;
	}

	/**
	 * Shares the AlbumMain address with the three-argument overload but sends only user_id, so
	 * page and size are absent from the map rather than null.
	 */
	public static Api AlbumMain(
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		DigitalApi api = new DigitalApi(parameter);
		api.method = GET;
		api.address = AlbumMain;
		return api;
	}

	public static Api AlbumMain(
		String user_id,
		String page,
		String size
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("page", page);
		parameter.put("size", size);
		DigitalApi api = new DigitalApi(parameter);
		api.method = GET;
		api.address = AlbumMain;
		return api;
	}

}
