/*
 * Asks the sign endpoint about a user and returns the "data" field of the reply as a string.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IsGiveChanceOperation extends VelvanorHttpOperationNew {

	public static IsGiveChanceOperation create(String userId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// This builds the same sign/is_signed path and user_id query as IsSignInOperation, and
		// both return the same field.
		StringBuffer buffer = new StringBuffer("velvanor_manage/sign/is_signed?");
		buffer.append("user_id=").append(userId);
		return new IsGiveChanceOperation(buffer.toString(), params);
	}

	protected IsGiveChanceOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		return jObj.getString("data");
	}
}
