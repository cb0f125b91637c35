/*
 * Builds POST request descriptors for the migu endpoints. SaveUser_month and SaveSub_ring fill a
 * fresh HashMap with the same eight keys and differ only in address; the other factories pass no
 * parameters and only set method and address.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class MiguApi extends BaseApi{

	public MiguApi(Object... parameter) { super(parameter); }

	public static String Migu            = "migu";
	/**
	 * Each path is built once at class initialization from the Migu prefix, so SaveUser_month
	 * resolves to "migu/save_user_month".
	 */
	public static String SaveUser_month  = Migu + "/save_user_month";
	public static String SaveLog         = Migu + "/save_log";
	public static String SendSms_do      = Migu + "/send_sms_do";
	public static String SaveBiz_record  = Migu + "/save_biz_record";
	public static String SaveSub_ring    = Migu + "/save_sub_ring";
	public static String MobileMove      = Migu + "/mobile_move";

	/**
	 * All eight arguments are stored as strings under keys identical to the parameter names,
	 * including succeed and return_code, so a caller reporting an outcome must supply those as
	 * text.
	 */
	public static Api SaveUser_month(
		String api_key,
		String mobile,
		String client_version,
		String uid,
		String succeed,
		String order_from,
		String return_code,
		String return_msg
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("api_key", api_key);
		parameter.put("mobile", mobile);
		parameter.put("client_version", client_version);
		parameter.put("uid", uid);
		parameter.put("succeed", succeed);
		parameter.put("order_from", order_from);
		parameter.put("return_code", return_code);
		parameter.put("return_msg", return_msg);
		MiguApi api = new MiguApi(parameter);
		api.method = POST;
		api.address = SaveUser_month;
		return api;
	}

	/**
	 * Passes an empty varargs array, so the returned descriptor carries no parameter map from this
	 * class.
	 */
	public static Api SaveLog() {
		MiguApi api = new MiguApi(); api.method = POST; api.address = SaveLog; return api;}

	public static Api SendSms_do() {
		MiguApi api = new MiguApi(); api.method = POST; api.address = SendSms_do; return api;}

	public static Api SaveBiz_record() {
		MiguApi api = new MiguApi(); api.method = POST; api.address = SaveBiz_record; return api;}

	public static Api SaveSub_ring(
		String api_key,
		String mobile,
		String client_version,
		String uid,
		String succeed,
		String order_from,
		String return_code,
		String return_msg
	) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("api_key", api_key);
		parameter.put("mobile", mobile);
		parameter.put("client_version", client_version);
		parameter.put("uid", uid);
		parameter.put("succeed", succeed);
		parameter.put("order_from", order_from);
		parameter.put("return_code", return_code);
		parameter.put("return_msg", return_msg);
		MiguApi api = new MiguApi(parameter);
		api.method = POST;
		api.address = SaveSub_ring;
		return api;
	}

	public static Api MobileMove() {
		MiguApi api = new MiguApi(); api.method = POST; api.address = MobileMove; return api;}

}
