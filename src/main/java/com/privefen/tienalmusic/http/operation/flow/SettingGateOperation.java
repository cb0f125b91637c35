/*
 * Reads a string gate setting by name from the gating path and returns data.value as a string. The
 * three constants name the settings callers can ask for.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingGateOperation extends VelvanorHttpOperationNew {

	/**
	 * Pass one of these names to create, where it becomes the value of the name query parameter.
	 */
	public static final String LIVING = "velvanor_app_living_enabled";
	public static final String RING = "velvanor_app_ring_value";
	public static final String PHONE_PAY = "velvanor_app_pay_value";

	public static SettingGateOperation create(String type) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// The name is appended directly, so create(RING) builds
		// gatingdata?name=velvanor_app_ring_value.
		return new SettingGateOperation("velvanor_manage/setting/gatingdata?name=" + type, params);
	}
	
	protected SettingGateOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		return jObj.getJSONObject("data").getString("value");
	}
}
