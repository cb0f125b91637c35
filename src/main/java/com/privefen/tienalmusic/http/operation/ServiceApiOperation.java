/*
 * Requests the operator feature switches and maps the M, T and U flags of the operatorList object
 * to booleans in a ServiceApiConfig, where only the exact string Y counts as open.
 */
package com.privefen.tienalmusic.http.operation;

import com.privefen.tienalmusic.data.ServiceApiConfig;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceApiOperation extends VelvanorHttpOperation {
	/**
	 *获取主页面除听音乐外的其他tab的可点击状态
	 */
	public static ServiceApiOperation create() {
		String url = "https://lb.music-service.example/app_manage/versionInfo/operatorFun";
		return new ServiceApiOperation(url, null);
	}
	
	protected ServiceApiOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		ServiceApiConfig api = null;
		if (json != null) {
			JSONObject root = json.getJSONObject("operatorList");
			api = new ServiceApiConfig();
			api.isMOpen = "Y".equals(root.getString("M"));
			api.isTOpen = "Y".equals(root.getString("T"));
			// U may be absent and then counts as open, while a missing M or T makes getString
			// throw JSONException, so the whole parse fails.
			if (root.has("U")) {
				api.isUOpen = "Y".equals(root.getString("U"));
			} else {
				api.isUOpen = true;
			}
		}
		
		return api;
	}
}
