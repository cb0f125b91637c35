/*
 * Loads the interactive home page. create builds the operation with an empty parameter list, and
 * parseRespData passes the entire response object to KangBaInteractInfoV2. No state is kept on the
 * operation beyond what the base class holds.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.KangBaInteractInfoV2;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 康巴第二版 - 互动首页
public class KangBaInteractMainOperation_v2 extends VelvanorHttpOperation {
	public static KangBaInteractMainOperation_v2 create() {
		// The list stays empty but is not null, unlike the factories that pass null.
		List<INameValuePair> params = new ArrayList<INameValuePair>();

		return new KangBaInteractMainOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_interaction_json/eventListJson.json", params);
	}

	protected KangBaInteractMainOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return KangBaInteractInfoV2.decodeWithJSON(jsonObject);
	}
}
