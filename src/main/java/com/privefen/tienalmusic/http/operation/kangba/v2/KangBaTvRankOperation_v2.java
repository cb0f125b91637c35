/*
 * Requests the TV music chart, optionally narrowed by a country code, and decodes the whole
 * response with KangBaRankInfoV2. Apart from the endpoint, it builds its request the same way as
 * the network chart operation.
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

// 电视音乐榜
public class KangBaTvRankOperation_v2 extends VelvanorHttpOperation {
	public static KangBaTvRankOperation_v2 create(String countryCode) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// A null or empty code leaves out "current_code", so the request goes out with an empty
		// parameter list.
		if (!TextUtils.isEmpty(countryCode)) {
			params.add(new TBasicNameValuePair("current_code", countryCode));
		}

		return new KangBaTvRankOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/hitTVJson.json", params);
	}

	protected KangBaTvRankOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return KangBaRankInfoV2.decodeWithJSON(jsonObject);
	}
}
