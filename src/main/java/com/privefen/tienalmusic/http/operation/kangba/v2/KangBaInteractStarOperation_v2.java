/*
 * Loads the celebrity interview main screen with no request parameters. The whole response object
 * goes to KangBaInteractStarInfoV2 for decoding, and the operation stores nothing of its own.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.KangBaInteractStarInfoV2;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 名人访谈(视频)
public class KangBaInteractStarOperation_v2 extends VelvanorHttpOperation {
	public static KangBaInteractStarOperation_v2 create() {
		return new KangBaInteractStarOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/shareVideoMainJson.json", null);
	}

	protected KangBaInteractStarOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return KangBaInteractStarInfoV2.decodeWithJSON(jsonObject);
	}
}
