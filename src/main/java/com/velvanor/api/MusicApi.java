/*
 * Builds GET request descriptors for the music endpoints. Every factory places its String
 * arguments into a fresh HashMap keyed by the parameter names, passes it to the BaseApi
 * constructor, and sets method and address. Every factory keys on music_id, and the two-argument
 * forms pair it with either singer_id or user_id.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class MusicApi extends BaseApi{

	public MusicApi(Object... parameter) { super(parameter); }

	public static String Music           = "music";
	public static String Detail          = Music + "/detail";
	public static String Recommand       = Music + "/recommand";
	public static String Download        = Music + "/download";
	public static String Detailex        = Music + "/detailex";

	/**
	 * One-argument overload of Detail; it omits singer_id entirely, whereas the two-argument form
	 * given a null would still send the key with a null value.
	 */
	public static Api Detail(
		String music_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("music_id", music_id);
		MusicApi api = new MusicApi(parameter);
		api.method = GET;
		api.address = Detail;
		return api;
	}

	public static Api Detail(
		String music_id,
		String singer_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("music_id", music_id);
		parameter.put("singer_id", singer_id);
		MusicApi api = new MusicApi(parameter);
		api.method = GET;
		api.address = Detail;
		return api;
	}

	public static Api Recommand(
		String music_id,
		String singer_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("music_id", music_id);
		parameter.put("singer_id", singer_id);
		MusicApi api = new MusicApi(parameter);
		api.method = GET;
		api.address = Recommand;
		return api;
	}

	public static Api Download(
		String music_id,
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("music_id", music_id);
		parameter.put("user_id", user_id);
		MusicApi api = new MusicApi(parameter);
		api.method = GET;
		api.address = Download;
		return api;
	}

	/**
	 * Same keys and method as Download, so only the address, "music/detailex", tells the two
	 * requests apart.
	 */
	public static Api Detailex(
		String music_id,
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("music_id", music_id);
		parameter.put("user_id", user_id);
		MusicApi api = new MusicApi(parameter);
		api.method = GET;
		api.address = Detailex;
		return api;
	}

}
