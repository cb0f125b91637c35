/*
 * Builds request descriptors for the chant endpoints. Each factory with arguments collects them
 * into a HashMap keyed by parameter name, passes it to the BaseApi constructor, and then sets the
 * inherited method and address; factories without arguments construct an empty instance. List,
 * Describe, PastRecommend and Recommendlist use GET, while Check, UpdateInfo, Save and Delete use
 * POST. Overloaded factories share one address and differ only in which keys reach the map.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class ChantApi extends BaseApi {
	public static String Chant = "chant";

	/* 根据用户的id获取用户的signlist **/
	public static String List = Chant + "/list";
	/* 检测是否付款成功，检测成功之后，发送设置彩铃请求。如果是彩铃设置成功，则修改相应的设置。如果设置彩铃没有成功，则调取退款系统。 **/
	public static String Check = Chant + "/check";
	public static String Describe = Chant + "/describe";
	/* 获取之前设置的彩铃，最多七个 **/
	public static String PastRecommend = Chant + "/pastRecommend";
	/* sign 设置彩铃。 **/
	public static String UpdateInfo = Chant + "/updateInfo";
	/* 保存一个chant数据状态： Execute(存在，需要设置),Recommend(推荐用户设置),Setchant(设置成功),Selected(用户选中),Placed(用户已经支付了),Recommendedby(被设置了几次)。 **/
	public static String Save = Chant + "/save";
	/* 获取最热门的chant推荐 **/
	public static String Recommendlist = Chant + "/recommendlist";
	/* 删除signid。，先从云上删除，再从数据库里面删除 **/
	public static String Delete = Chant + "/delete";

	public ChantApi(Object... objects) {
		super(objects);
	}

	/**
	 * 根据用户的id获取用户的signlist *
	 */
	public static Api List(String member_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("member_id", member_id);
		ChantApi api = new ChantApi(map);
		api.method = GET;
		api.address = List;
		return api;
	}

	/**
	 * 检测是否付款成功，检测成功之后，发送设置彩铃请求。如果是彩铃设置成功，则修改相应的设置。如果设置彩铃没有成功，则调取退款系统。 *
	 */
	public static Api Check(String member_id, String sign) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("member_id", member_id);
		map.put("sign", sign);
		ChantApi api = new ChantApi(map);
		api.method = POST;
		api.address = Check;
		return api;
	}

	public static Api Describe() {
		ChantApi api = new ChantApi();
		api.method = GET;
		api.address = Describe;
		return api;
	}

	/**
	 * 获取之前设置的彩铃，最多七个 *
	 */
	public static Api PastRecommend() {
		// This overload builds no map, so neither page nor size is set; the overload below adds
		// both under the same address.
		ChantApi api = new ChantApi();
		api.method = GET;
		api.address = PastRecommend;
		return api;
	}

	/**
	 * 获取之前设置的彩铃，最多七个 *
	 */
	public static Api PastRecommend(String page, String size) {
		// page and size are kept as Strings exactly as given, so a value such as "0" or a negative
		// number is not rejected here.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("size", size);
		ChantApi api = new ChantApi(map);
		api.method = GET;
		api.address = PastRecommend;
		return api;
	}

	/**
	 * sign 设置彩铃。 *
	 */
	public static Api UpdateInfo(String member_id, String sign,
			String set_chant, String native_path) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("member_id", member_id);
		map.put("sign", sign);
		// set_chant and native_path are posted together with member_id and sign; every value is a
		// String, and a null argument is stored as a null map value.
		map.put("set_chant", set_chant);
		map.put("native_path", native_path);
		ChantApi api = new ChantApi(map);
		api.method = POST;
		api.address = UpdateInfo;
		return api;
	}

	/**
	 * 保存一个chant数据状态： Execute(存在，需要设置),Recommend(推荐用户设置),Setchant(设置成功),Selected(用户选中),Placed(用户已经支付了),Recommendedby(被设置了几次)。 *
	 */
	public static Api Save(String sign, String type, String music_name,
			String music_url, String native_path, String music_id,
			String member_id) {
		// In this seven-key variant, singer_name and isSetChant are absent from the map, unlike
		// the nine-argument overload below, so choose the overload by which fields the request
		// needs.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sign", sign);
		map.put("type", type);
		map.put("music_name", music_name);
		map.put("music_url", music_url);
		map.put("native_path", native_path);
		map.put("music_id", music_id);
		map.put("member_id", member_id);
		ChantApi api = new ChantApi(map);
		api.method = POST;
		api.address = Save;
		return api;
	}

	/**
	 * 保存一个chant数据状态： Execute(存在，需要设置),Recommend(推荐用户设置),Setchant(设置成功),Selected(用户选中),Placed(用户已经支付了),Recommendedby(被设置了几次)。 *
	 */
	public static Api Save(String sign, String type, String music_name,
			String singer_name, String isSetChant, String music_url,
			String native_path, String music_id, String member_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sign", sign);
		map.put("type", type);
		map.put("music_name", music_name);
		map.put("singer_name", singer_name);
		// This key is spelled isSetChant in camel case, unlike the underscore keys around it, so
		// it must be matched by exactly that spelling.
		map.put("isSetChant", isSetChant);
		map.put("music_url", music_url);
		map.put("native_path", native_path);
		map.put("music_id", music_id);
		map.put("member_id", member_id);
		ChantApi api = new ChantApi(map);
		api.method = POST;
		api.address = Save;
		return api;
	}

	/**
	 * 获取最热门的chant推荐 *
	 */
	public static Api Recommendlist() {
		ChantApi api = new ChantApi();
		api.method = GET;
		api.address = Recommendlist;
		return api;
	}

	/**
	 * 删除signid。，先从云上删除，再从数据库里面删除 *
	 */
	public static Api Delete(String member_id, String sign) {
		// Delete and Check put the same two keys, member_id and sign, into the map and differ only
		// in their address.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("member_id", member_id);
		map.put("sign", sign);
		ChantApi api = new ChantApi(map);
		api.method = POST;
		api.address = Delete;
		return api;
	}

}
