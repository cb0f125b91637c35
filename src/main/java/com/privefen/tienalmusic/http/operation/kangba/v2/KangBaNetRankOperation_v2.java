/*
 * Requests the network music chart, optionally filtered by a country code. It decodes the whole
 * response through KangBaRankInfoV2, which the TV chart operation also uses. When no code is
 * given, the request goes out with an empty parameter list.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import android.text.TextUtils;

import com.privefen.tienalmusic.data.KangBaRankInfoV2;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 网络音乐榜
public class KangBaNetRankOperation_v2 extends VelvanorHttpOperation {
	public static KangBaNetRankOperation_v2 create(String countryCode) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// TextUtils.isEmpty treats null and "" alike, so in both cases no "current_code" parameter
		// is sent.
		if (!TextUtils.isEmpty(countryCode)) {
			params.add(new TBasicNameValuePair("current_code", countryCode));
		}

		return new KangBaNetRankOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/hitJson.json", params);
	}

	protected KangBaNetRankOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return KangBaRankInfoV2.decodeWithJSON(jsonObject);
	}
}
