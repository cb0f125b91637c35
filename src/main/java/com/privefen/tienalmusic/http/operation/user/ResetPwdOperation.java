/*
 * Builds the request that sets a new password for an account identified only by its account
 * string, and ignores the reply body. No old password or member id is sent.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdOperation extends VelvanorHttpOperation {

	protected ResetPwdOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return "";
	}
	
	public static ResetPwdOperation create(String account, String psw) {
		String url = "https://api.musicapp.example/music_manage/member_json/resetMemberPasswordJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("account", account));
		// The new password is wrapped as psw{psw} and hashed, matching the form LoginOperation
		// sends for the same text.
		params.add(new TBasicNameValuePair("pass_word", MD5Util.encrypt(psw + "{" + psw + "}")));
		
		return new ResetPwdOperation(url, params);
	}

}
