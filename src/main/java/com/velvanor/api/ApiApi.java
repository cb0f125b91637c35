/*
 * Creates request descriptors for the api endpoints, each from a no-argument BaseApi constructor
 * followed by setting the inherited method and address. None of these factories attaches any
 * parameters, so every returned object starts from an empty constructor call.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class ApiApi extends BaseApi {
	/**
	 * In expressions Api means this String field, while in the factory return types it still names
	 * the imported type, so every path here starts with "api/", for example "api/phone".
	 */
	public static String Api = "api";

	/* 给手机发送验证码 **/
	public static String Phone = Api + "/phone";
	/* 发送请求到其它地址 **/
	public static String Forward = Api + "/forward";
	public static String Scraw = Api + "/scraw";
	/* 费手机搜索接口 **/
	public static String MiguSearch = Api + "/migu/search";
	/* 修复支付了VIP，但是没有升级VIP的问题 **/
	public static String Fixvipfailissue = Api + "/fixvipfailissue";
	/* clear all caches */
	public static String Clearcache = Api + "/clearcache";
	/* 电视搜索接口 **/
	public static String TvSearch = Api + "/tv/search";

	public ApiApi(Object... objects) {
		super(objects);
	}

	/**
	 * 给手机发送验证码 *
	 */
	public static Api Phone() {
		ApiApi api = new ApiApi();
		api.method = GET;
		api.address = Phone;
		return api;
	}

	/**
	 * 发送请求到其它地址 *
	 */
	public static Api Forward() {
		ApiApi api = new ApiApi();
		// Forward alone is given the inherited ALL constant; every other factory in this class
		// sets GET.
		api.method = ALL;
		api.address = Forward;
		return api;
	}

	public static Api Scraw() {
		ApiApi api = new ApiApi();
		api.method = GET;
		api.address = Scraw;
		return api;
	}

	/**
	 * 费手机搜索接口 *
	 */
	public static Api MiguSearch() {
		ApiApi api = new ApiApi();
		api.method = GET;
		api.address = MiguSearch;
		return api;
	}

	/**
	 * 修复支付了VIP，但是没有升级VIP的问题 *
	 */
	public static Api Fixvipfailissue() {
		ApiApi api = new ApiApi();
		api.method = GET;
		api.address = Fixvipfailissue;
		return api;
	}

	/**
	 * clear all caches *
	 */
	public static Api Clearcache() {
		ApiApi api = new ApiApi();
		api.method = GET;
		api.address = Clearcache;
		return api;
	}

	/**
	 * 电视搜索接口 *
	 */
	public static Api TvSearch() {
		ApiApi api = new ApiApi();
		api.method = GET;
		api.address = TvSearch;
		return api;
	}

}
