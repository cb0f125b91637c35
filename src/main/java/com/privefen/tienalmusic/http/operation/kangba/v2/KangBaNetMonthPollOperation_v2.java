/*
 * Requests the monthly music chart with no parameters and decodes the whole response with
 * KangBaPollInfoV2. The home-screen chart operation uses the same decoder, so a change to it
 * affects both.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.KangBaPollInfoV2;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 月度音乐榜
public class KangBaNetMonthPollOperation_v2 extends VelvanorHttpOperation {
	public static KangBaNetMonthPollOperation_v2 create() {
		return new KangBaNetMonthPollOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/monthHitingJson.json", null);
	}

	protected KangBaNetMonthPollOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return KangBaPollInfoV2.decodeWithJSON(jsonObject);
	}
}
