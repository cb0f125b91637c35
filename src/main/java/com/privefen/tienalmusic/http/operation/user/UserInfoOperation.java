/*
 * Fetches one member's profile by id and decodes it into a UserInfo, or returns null when the
 * reply carries no usable member_info.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoOperation extends VelvanorHttpOperation {

	protected UserInfoOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		UserInfo info = null;
		
		// Unlike the other member operations, this one checks member_info with
		// Common.isJSONAvailable instead of isNull. When that check fails, the initial null is
		// returned.
		if(Common.isJSONAvailable(jsonObject, "member_info")) {
			JSONObject json = jsonObject.getJSONObject("member_info");
			// The true flag is passed to decodeWithJSON here, as in the other operations that
			// decode member_info.
			info = UserInfo.decodeWithJSON(json, true);
		}
		
		return info;
	}
	
	public static UserInfoOperation create(String memberId) {
		String url = "https://api.musicapp.example/music_manage/member_json/memberInfoJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("member_id", memberId));
		
		return new UserInfoOperation(url, params);
	}
}
