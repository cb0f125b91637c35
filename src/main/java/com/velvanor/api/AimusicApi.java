/*
 * Builds request descriptors for the aimusic endpoints. Each static factory fills a HashMap with
 * its arguments, keyed by their parameter names, and hands it to the BaseApi constructor. It then
 * sets the inherited method to GET and the address to the matching path constant. Every call
 * returns a fresh object, so the factories share no state except the static path strings.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class AimusicApi extends BaseApi {
	/**
	 * Prefix read once when the class initializes, so reassigning it later leaves derived paths
	 * such as Subscribe, which stays "aimusic/subscribe", unchanged.
	 */
	public static String Aimusic = "aimusic";

	/* 开通包月 **/
	public static String Subscribe = Aimusic + "/subscribe";
	/* 开通包年 **/
	public static String Orderring = Aimusic + "/orderring";
	/* 启动退订 **/
	public static String Lanunch = Aimusic + "/lanunch";
	/* 退订页面获取验证码，再调退订接口。 **/
	public static String Orderringnofee = Aimusic + "/orderringnofee";
	/* 默认退订包月，包年， **/
	public static String Unsubscribe = Aimusic + "/unsubscribe";
	/* 查看用户是否是蜂鸟用户 **/
	public static String Iscrbtuser = Aimusic + "/iscrbtuser";

	/**
	 * Forwards the varargs straight to BaseApi; the no-argument call in Orderringnofee passes an
	 * empty array instead of a map.
	 */
	public AimusicApi(Object... objects) {
		super(objects);
	}

	/**
	 * 开通包月 *
	 */
	public static Api Subscribe(String id, String random_key) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A null id is still stored under the id key, because HashMap accepts null values.
		map.put("id", id);
		map.put("random_key", random_key);
		AimusicApi api = new AimusicApi(map);
		api.method = GET;
		// The bare name Subscribe resolves to the static String field, not this method, so the
		// address becomes "aimusic/subscribe".
		api.address = Subscribe;
		return api;
	}

	/**
	 * 开通包年 *
	 */
	public static Api Orderring(String phone, String random_key, String ringid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("random_key", random_key);
		map.put("ringid", ringid);
		AimusicApi api = new AimusicApi(map);
		api.method = GET;
		api.address = Orderring;
		return api;
	}

	/**
	 * 启动退订 *
	 */
	public static Api Lanunch(String phone) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		AimusicApi api = new AimusicApi(map);
		api.method = GET;
		api.address = Lanunch;
		return api;
	}

	/**
	 * 退订页面获取验证码，再调退订接口。 *
	 */
	public static Api Orderringnofee() {
		AimusicApi api = new AimusicApi();
		api.method = GET;
		api.address = Orderringnofee;
		return api;
	}

	/**
	 * 默认退订包月，包年， *
	 */
	public static Api Unsubscribe(String id, String phone) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("phone", phone);
		AimusicApi api = new AimusicApi(map);
		api.method = GET;
		api.address = Unsubscribe;
		return api;
	}

	/**
	 * 查看用户是否是蜂鸟用户 *
	 */
	public static Api Iscrbtuser(String phone) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		AimusicApi api = new AimusicApi(map);
		api.method = GET;
		api.address = Iscrbtuser;
		return api;
	}

}
