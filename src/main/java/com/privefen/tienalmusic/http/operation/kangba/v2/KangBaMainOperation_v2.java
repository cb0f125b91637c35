/*
 * Requests the hot music chart for the home screen without parameters and decodes the whole
 * response through KangBaPollInfoV2. The monthly chart operation uses the same decoder, so a
 * change to that decoder affects both.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.KangBaPollInfoV2;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 康吧首页-热门音乐榜
public class KangBaMainOperation_v2 extends VelvanorHttpOperation {
	public static KangBaMainOperation_v2 create() {
		return new KangBaMainOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/hitingJson.htm", null);
	}

	protected KangBaMainOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return KangBaPollInfoV2.decodeWithJSON(jsonObject);
	}
}
