/*
 * Builds the request that attaches a mobile number to a member account and decodes the updated
 * member record from the reply. The create factory assembles the member id, the mobile number, a
 * fixed pass_word value and the app version code, and parseRespData turns the member_info object
 * into a UserInfo.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNumOperation extends VelvanorHttpOperation {

	protected BindPhoneNumOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// isNull is true for a missing key or a JSON null, so either case yields a null result
		// instead of an exception.
		if(!jsonObject.isNull("member_info")) {
			JSONObject jsonInfo = jsonObject.getJSONObject("member_info");
			return UserInfo.decodeWithJSON(jsonInfo, true);
		}
		return null;
	}
	
	public static BindPhoneNumOperation create(String userId, String account) {
		String url = "https://api.musicapp.example/music_manage/member_json/saveAccountPasswordJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("member_id", userId));
		params.add(new TBasicNameValuePair("mobile", account));
		params.add(new TBasicNameValuePair("pass_word", "PASSWORD_PLACEHOLDER"));
		params.add(new TBasicNameValuePair("version", VelvanorApplication.getApplication().getVersionCode()));
		
		return new BindPhoneNumOperation(url, params);
	}

}
