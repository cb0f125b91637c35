/*
 * Fetches the main JSON document from a fixed absolute URL with a null parameter list. The whole
 * response object goes to KangBaMainInfo.decodeWithJSON, whose return value is the parsed result.
 */
package com.privefen.tienalmusic.http.operation.kangba;

import com.privefen.tienalmusic.data.KangBaMainInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KangBaMainOperation extends VelvanorHttpOperation {

	public static KangBaMainOperation create() {
		final StringBuffer strUrl = new StringBuffer(
				"https://lb.media.example/media_manage/kbtv_json/mainJson.json");
		return new KangBaMainOperation(strUrl.toString(), null);
	}

	protected KangBaMainOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		// The entire response is decoded; no wrapper key is unpacked first.
		return KangBaMainInfo.decodeWithJSON(json);
	}
}
