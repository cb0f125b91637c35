/*
 * Builds the request that removes download-log entries for several songs at once for the member in
 * the application's static user id, and ignores the reply body.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeleteDownRecordOperation extends VelvanorHttpOperation {

	protected UserDeleteDownRecordOperation(String url,
			List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return "";
	}
	
	public static UserDeleteDownRecordOperation create(ArrayList<VelvanorMusicInfo> list) {
		String url = "https://api.musicapp.example/music_manage/music_json/deleteDownloadLogJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// comma-separated music ids, each followed by a comma
		String ids = "";
		// For songs with ids 5 and 9 the loop builds "5,9,". An empty list adds no ids, and a null
		// list throws NullPointerException at the for-each.
		for(VelvanorMusicInfo info : list) {
			ids += info.musicId + ",";
		}
		params.add(new TBasicNameValuePair("music_id", ids));
		// USERID is read when create runs and stored in the pair, not re-read when the request is
		// sent.
		params.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
		
		return new UserDeleteDownRecordOperation(url, params);
	}

	
}
