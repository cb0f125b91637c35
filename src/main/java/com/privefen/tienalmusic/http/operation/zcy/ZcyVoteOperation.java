/*
 * Sends a vote request for one song id, tagged with the current user id, and returns the reply's
 * integer num field as the parsed result.
 */
package com.privefen.tienalmusic.http.operation.zcy;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZcyVoteOperation extends VelvanorHttpOperation{
	
	/**
	 * Sends count=1 for musicId and reads VelvanorApplication.USERID when the request is built. The
	 * user id must therefore be set before create is called.
	 */
	public static ZcyVoteOperation create(String musicId) {
		List<INameValuePair> list = new ArrayList<INameValuePair>();
		list.add(new TBasicNameValuePair("music_id", musicId));
		list.add(new TBasicNameValuePair("pollType", "0"));
		list.add(new TBasicNameValuePair("count", "1"));
		list.add(new TBasicNameValuePair("type", "1"));
		list.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
		return new ZcyVoteOperation("https://lb.musicservice.example/music_manage/votetemplet_json/savePollJson.json", list);
	}
	
	protected ZcyVoteOperation(String url, List<INameValuePair> params_json) {
		super(url, params_json);
	}

	@Override
	protected Object parseRespData(JSONObject root) throws JSONException {
		// getInt throws JSONException when num is absent or not numeric, so a reply without it
		// fails parsing; the int is boxed to Integer for the Object return.
		return root.getInt("num");
	}
}
