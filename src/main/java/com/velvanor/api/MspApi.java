/*
 * Builds request descriptors for the msp endpoints under the "msp" prefix. Most factories copy
 * their String arguments into a fresh HashMap under matching keys, pass it to the BaseApi
 * constructor, then set method and address; Get alone passes nothing. Add, Consume and AddG each
 * come in a five-argument form and an eight-argument form that adds action, description and locale
 * for the same address. Add, Consume and Exchange use POST, while Detail, Main, AddG and Get use
 * GET.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分及奖励处理中间件
 */
public class MspApi extends BaseApi{

	public MspApi(Object... parameter) { super(parameter); }

	/**
	 * Declared first because the remaining paths are concatenated from it during class
	 * initialization, so AddG becomes "msp/add_g".
	 */
	public static String Msp             = "msp";
	public static String Add             = Msp + "/add";
	public static String Consume         = Msp + "/consume";
	public static String Detail          = Msp + "/detail";
	public static String Main            = Msp + "/main";
	public static String AddG            = Msp + "/add_g";
	public static String Get             = Msp + "/get";
	public static String Exchange        = Msp + "/exchange";

	/**
	 * The sign value is stored as given; this class neither computes nor checks it.
	 */
	public static Api Add(
		String user_id,
		String point,
		String from_type,
		String from_id,
		String sign
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("point", point);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		parameter.put("sign", sign);
		MspApi api = new MspApi(parameter);
		api.method = POST;
		api.address = Add;
		return api;
	}

	/**
	 * Extends the five-argument form with action, description and locale; passing null for one of
	 * them still puts the key into the map, because HashMap keeps null values, whereas the shorter
	 * overload omits those keys entirely.
	 */
	public static Api Add(
		String user_id,
		String point,
		String from_type,
		String from_id,
		String sign,
		String action,
		String description,
		String locale
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("point", point);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		parameter.put("sign", sign);
		parameter.put("action", action);
		parameter.put("description", description);
		parameter.put("locale", locale);
		MspApi api = new MspApi(parameter);
		api.method = POST;
		api.address = Add;
		return api;
	}

	/**
	 * Same five keys as Add and also POST, so only the address separates a consume request from an
	 * add request built with identical arguments.
	 */
	public static Api Consume(
		String user_id,
		String point,
		String from_type,
		String from_id,
		String sign
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("point", point);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		parameter.put("sign", sign);
		MspApi api = new MspApi(parameter);
		api.method = POST;
		api.address = Consume;
		return api;
	}

	public static Api Consume(
		String user_id,
		String point,
		String from_type,
		String from_id,
		String sign,
		String action,
		String description,
		String locale
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("point", point);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		parameter.put("sign", sign);
		parameter.put("action", action);
		parameter.put("description", description);
		parameter.put("locale", locale);
		MspApi api = new MspApi(parameter);
		api.method = POST;
		api.address = Consume;
		return api;
	}

	public static Api Detail(
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		MspApi api = new MspApi(parameter);
		api.method = GET;
		api.address = Detail;
		return api;
	}

	/**
	 * Paged variant of Detail; page and size go in as strings next to user_id, while the
	 * one-argument overload leaves both keys out.
	 */
	public static Api Detail(
		String user_id,
		String page,
		String size
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("page", page);
		parameter.put("size", size);
		MspApi api = new MspApi(parameter);
		api.method = GET;
		api.address = Detail;
		return api;
	}

	public static Api Main(
		String user_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		MspApi api = new MspApi(parameter);
		api.method = GET;
		api.address = Main;
		return api;
	}

	/**
	 * Carries the same keys as Add but sets GET instead of POST, so switching a call between Add
	 * and AddG also changes the request method.
	 */
	public static Api AddG(
		String user_id,
		String point,
		String from_type,
		String from_id,
		String sign
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("point", point);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		parameter.put("sign", sign);
		MspApi api = new MspApi(parameter);
		api.method = GET;
		api.address = AddG;
		return api;
	}

	public static Api AddG(
		String user_id,
		String point,
		String from_type,
		String from_id,
		String sign,
		String action,
		String description,
		String locale
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("point", point);
		parameter.put("from_type", from_type);
		parameter.put("from_id", from_id);
		parameter.put("sign", sign);
		parameter.put("action", action);
		parameter.put("description", description);
		parameter.put("locale", locale);
		MspApi api = new MspApi(parameter);
		api.method = GET;
		api.address = AddG;
		return api;
	}

	public static Api Get() {
		MspApi api = new MspApi(); api.method = GET; api.address = Get; return api;}

	/**
	 * Sends only user_id and commodity_id; unlike Add and Consume there is no point or sign key in
	 * the map.
	 */
	public static Api Exchange(
		String user_id,
		String commodity_id
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("user_id", user_id);
		parameter.put("commodity_id", commodity_id);
		MspApi api = new MspApi(parameter);
		api.method = POST;
		api.address = Exchange;
		return api;
	}

}
