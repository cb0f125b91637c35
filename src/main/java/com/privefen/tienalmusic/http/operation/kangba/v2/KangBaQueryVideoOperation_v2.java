/*
 * Looks up a single video by id, sending a key value with it, and decodes the response's
 * "video_info" object into one VelvanorVideoInfo. Unlike the list operations, the result is a
 * single object and no paging fields are set.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 根据视频ID查询视频
public class KangBaQueryVideoOperation_v2 extends VelvanorHttpOperation {
	public static KangBaQueryVideoOperation_v2 create(String cData, String videoId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// cData is passed through unchanged under the parameter name "key".
		params.add(new TBasicNameValuePair("key", cData));
		params.add(new TBasicNameValuePair("video_id", videoId));

		return new KangBaQueryVideoOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/querySingleVideoJson.json", params);
	}

	protected KangBaQueryVideoOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// getJSONObject throws JSONException when "video_info" is missing, so the parse fails
		// instead of returning null.
		return VelvanorVideoInfo.decodeWithJSON(jsonObject.getJSONObject("video_info"));
	}
	
}
