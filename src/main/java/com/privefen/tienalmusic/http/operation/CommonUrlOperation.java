/*
 * Builds a request for the shared common-URL settings group; parseRespData returns null, so the
 * response is not turned into any result object.
 */
package com.privefen.tienalmusic.http.operation;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUrlOperation extends VelvanorHttpOperationNew {
	/**
	*获取通用地址
	*/
	public static CommonUrlOperation create() {
		String url = "https://svr.music-service.example/app/sharedsetting/bygroup?alias=common_url&simplify";
		// No parameter list is passed; the query values are carried in the URL itself.
		return new CommonUrlOperation(url, null);
	}

	protected CommonUrlOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		return null;
	}
}
