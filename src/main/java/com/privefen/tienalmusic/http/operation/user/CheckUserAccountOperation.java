/*
 * Asks the server whether an account, and optionally an email, already exists and reduces the
 * reply to a Boolean.
 */
package com.privefen.tienalmusic.http.operation.user;

import android.text.TextUtils;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserAccountOperation extends VelvanorHttpOperation {

	protected CheckUserAccountOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// The result is true only when is_exists decodes to 1; any other value gives false.
		return Common.decodeJSONInt(jsonObject, "is_exists") == 1;
	}
	
	public static CheckUserAccountOperation create(String account, String email) {
		String url = "https://api.musicapp.example/music_manage/member_json/checkMemberAccountJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("account", account));
		// TextUtils.isEmpty covers both null and zero-length text, so in either case the email
		// parameter is left out and only the account is checked.
		if(!TextUtils.isEmpty(email)) {
			params.add(new TBasicNameValuePair("email", email));
		}
		return new CheckUserAccountOperation(url, params);
	}

}
