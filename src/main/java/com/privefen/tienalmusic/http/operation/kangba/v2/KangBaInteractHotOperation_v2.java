/*
 * Requests the hot ranking with no request parameters and hands the whole top-level response
 * object to KangBaInteractHotInfoV2. That decoder, not this class, picks out the fields, and the
 * operation keeps no state of its own.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.KangBaInteractHotInfoV2;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 热门排行
public class KangBaInteractHotOperation_v2 extends VelvanorHttpOperation {
	public static KangBaInteractHotOperation_v2 create() {
		return new KangBaInteractHotOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/shareForNewsMainJson.json", null);
	}

	protected KangBaInteractHotOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return KangBaInteractHotInfoV2.decodeWithJSON(jsonObject);
	}
}
