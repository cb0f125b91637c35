/*
 * Sends a request to vippresent/create_present with an empty parameter list and returns the
 * response's "data" field as a String.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadingVipOrderOperation extends VelvanorHttpOperationNew {
	/**
	 * VIP定制
	 * @param userId
	 * @return
	 */
	public static UploadingVipOrderOperation create(String userId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		final StringBuffer strUrl = new StringBuffer("velvanor_manage/vippresent/create_present?");
		return new UploadingVipOrderOperation(strUrl.toString(), params);
	}
	
	protected UploadingVipOrderOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		// On Android's org.json, getString converts a non-string value such as a number to text,
		// and throws JSONException when "data" is missing.
		return json.getString("data");
	}

}
