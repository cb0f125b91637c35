/*
 * Builds the request for one cover-song recommendation detail, identified by a cover id and sent
 * with the current user's id. Callers build it only through create, because the constructor is
 * protected. The response body is not decoded, and parseRespData gives back an empty string.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 观众点唱 - 查看推荐(点唱详情)
public class CoverRecommendOperation_v2 extends VelvanorHttpOperation {
	public static CoverRecommendOperation_v2 create(String coverId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("id", coverId));
		params.add(new TBasicNameValuePair("login_type", "10"));
		// The user id is read from the application singleton when create runs, so a later change
		// of login does not change an operation that is already built.
		params.add(new TBasicNameValuePair("user_id", VelvanorApplication.getApplication().getUserId_2()));

		return new CoverRecommendOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/singRecommendJson.json", params);
	}

	protected CoverRecommendOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return "";
	}
}
