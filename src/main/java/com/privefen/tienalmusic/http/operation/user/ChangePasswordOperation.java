/*
 * Builds the password-change request for the current member, sending the old and new passwords
 * only in hashed form, and discards the reply body.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordOperation extends VelvanorHttpOperation {

	protected ChangePasswordOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return "";
	}
	
	public static ChangePasswordOperation create(String oldPsw, String newPsw) {
		String url = "https://api.musicapp.example/music_manage/member_json/updateMemberPasswordJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// The member id is read from the application object once, when create runs, so a later
		// change of that value does not affect an operation that is already built.
		params.add(new TBasicNameValuePair("member_id", VelvanorApplication.getApplication().getUserId_2()));
		// Each password is wrapped as pwd{pwd} before hashing, e.g. "abc" is hashed as "abc{abc}";
		// this is the same wrapping LoginOperation uses, so the old-password hash here matches
		// what login sends for the same text.
		params.add(new TBasicNameValuePair("old_pass_word", MD5Util.encrypt(oldPsw + "{" + oldPsw + "}")));
		params.add(new TBasicNameValuePair("pass_word", MD5Util.encrypt(newPsw + "{" + newPsw + "}")));
		
		return new ChangePasswordOperation(url, params);
	}

}
