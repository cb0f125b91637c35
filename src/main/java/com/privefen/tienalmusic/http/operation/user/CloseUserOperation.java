/*
 * Builds the request that deletes the member account held in the application's static user id; it
 * takes no arguments and ignores the reply body.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseUserOperation extends VelvanorHttpOperation {

	protected CloseUserOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return "";
	}
	
	public static CloseUserOperation create() {
		String url = "https://api.musicapp.example/music_manage/member_json/memberDeleteJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// VelvanorApplication.USERID is read when create runs, so it must already hold the target
		// member's id at that point.
		params.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
		return new CloseUserOperation(url, params);
	}

}
