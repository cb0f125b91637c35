/*
 * Builds the sign/create_record request with no parameters and returns the response's nested
 * "data" object as the parsed result.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInOperation extends VelvanorHttpOperationNew {

	/**
	 * 开工报到
	 * @return
	 */
	public static SignInOperation create() {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		final StringBuffer strUrl = new StringBuffer("velvanor_manage/sign/create_record?");
		return new SignInOperation(strUrl.toString(), params);
	}
	
	protected SignInOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when "data" is absent or is not an object, so such a
        // response fails rather than yielding null.
        return json.getJSONObject("data");
	}

}
