/*
 * Updates a member's nickname and sex and decodes the resulting member record from member_info in
 * the reply, or returns null when that object is missing or null.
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

public class UserModifyOperation extends VelvanorHttpOperation {

	protected UserModifyOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		if(!jsonObject.isNull("member_info")) {
			JSONObject jsonInfo = jsonObject.getJSONObject("member_info");
			return UserInfo.decodeWithJSON(jsonInfo, true);
		}
		return null;
	}

	/**
	 * Both fields are added unconditionally, even when null or empty, unlike the optional fields
	 * in RegisterOperation.
	 */
	public static UserModifyOperation create(String memberId, String nickName, String sex) {
		String url = "https://api.musicapp.example/music_manage/member_json/updateMemberJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("member_id", memberId));
		// Only the nickname passes through Common.encodeUtf8; member_id and sex are sent as given.
		params.add(new TBasicNameValuePair("nick_name", Common.encodeUtf8(nickName)));
		params.add(new TBasicNameValuePair("sex", sex));
		
		return new UserModifyOperation(url, params);
	}
}
