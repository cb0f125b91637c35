/*
 * Builds request descriptors for the apple endpoints: Notify, AuditEdit and Save are marked POST,
 * and AuditList is marked GET. Only Save attaches data, as a four-entry HashMap handed to the
 * BaseApi constructor. The others construct with no arguments and set method and address
 * afterwards.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class AppleApi extends BaseApi {
	public static String Apple = "apple";

	public static String Notify = Apple + "/notify";
	public static String AuditList = Apple + "/audit/list";
	public static String AuditEdit = Apple + "/audit/edit";
	public static String Save = Apple + "/save";

	public AppleApi(Object... objects) {
		super(objects);
	}

	public static Api Notify() {
		AppleApi api = new AppleApi();
		api.method = POST;
		api.address = Notify;
		return api;
	}

	public static Api AuditList() {
		AppleApi api = new AppleApi();
		api.method = GET;
		api.address = AuditList;
		return api;
	}

	public static Api AuditEdit() {
		AppleApi api = new AppleApi();
		api.method = POST;
		api.address = AuditEdit;
		return api;
	}

	public static Api Save(String user_id, String order_id, String product_id,
			String receipt) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_id", order_id);
		map.put("product_id", product_id);
		// receipt goes in as a plain String entry beside the three ids, and nothing here checks
		// that any of the four values is non-null.
		map.put("receipt", receipt);
		AppleApi api = new AppleApi(map);
		api.method = POST;
		api.address = Save;
		return api;
	}

}
