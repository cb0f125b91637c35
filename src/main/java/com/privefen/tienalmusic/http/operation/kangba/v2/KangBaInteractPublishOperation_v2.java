/*
 * Retrieves the published programs with no request parameters. parseRespData hands the full
 * response to KangBaInteractPublishInfoV2 for decoding. The constructor is protected, so instances
 * come from create or from a subclass.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.KangBaInteractPublishInfoV2;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 康巴第二版 - 查看发布的节目
public class KangBaInteractPublishOperation_v2 extends VelvanorHttpOperation {
	public static KangBaInteractPublishOperation_v2 create() {
		return new KangBaInteractPublishOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/queryRewardPeriodsJson.json", null);
	}

	protected KangBaInteractPublishOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return KangBaInteractPublishInfoV2.decodeWithJSON(jsonObject);
	}
}
