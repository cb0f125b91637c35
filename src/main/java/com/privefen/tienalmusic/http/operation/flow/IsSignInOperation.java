/*
 * Checks whether a user has signed in by calling the sign/is_signed path with the user id. It
 * returns the "data" field of the reply as a string.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IsSignInOperation extends VelvanorHttpOperationNew {

	public static IsSignInOperation create(String userId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		StringBuffer buffer = new StringBuffer("velvanor_manage/sign/is_signed?");
		buffer.append("user_id=").append(userId);
		return new IsSignInOperation(buffer.toString(), params);
	}

	protected IsSignInOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		// The string is returned uninterpreted, so callers decide which values mean signed in.
		return jObj.getString("data");
	}
}
