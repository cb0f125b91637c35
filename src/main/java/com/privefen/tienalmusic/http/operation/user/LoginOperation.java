/*
 * Builds the account-and-password login request and decodes the logged-in member from the reply.
 * create sends the account, the hashed password and the app version code, and parseRespData
 * returns a UserInfo built from member_info, or null when the reply has none.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOperation extends VelvanorHttpOperation {

	protected LoginOperation(String url, List<INameValuePair> params) {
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

	public static LoginOperation create(String account, String pwd) {
		String url = "https://api.musicapp.example/music_manage/member_json/memberLoginJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();

		params.add(new TBasicNameValuePair("account", account));
		// The password is wrapped as pwd{pwd} and then hashed, e.g. "abc" is hashed as "abc{abc}",
		// so the raw text is not placed in the parameters.
		params.add(new TBasicNameValuePair("pass_word", MD5Util.encrypt(pwd + "{" + pwd + "}")));
        params.add(new TBasicNameValuePair("version", VelvanorApplication.getApplication().getVersionCode()));

        return new LoginOperation(url, params);
    }

}
