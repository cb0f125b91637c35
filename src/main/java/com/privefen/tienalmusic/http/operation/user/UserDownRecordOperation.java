/*
 * Builds the request that logs one download of a song for the member in the application's static
 * user id, and ignores the reply body.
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

public class UserDownRecordOperation extends VelvanorHttpOperation {

	protected UserDownRecordOperation(String url,
			List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return "";
	}
	
	public static UserDownRecordOperation create(String musicId) {
		String url = "https://api.musicapp.example/music_manage/music_json/addDownloadLogJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// download mode code sent to the server
		params.add(new TBasicNameValuePair("mode", String.valueOf(2)));
		// The song id goes under the key music, not music_id as in the delete-log request.
		params.add(new TBasicNameValuePair("music", musicId));
		// USERID is taken when create runs, so the log entry belongs to whichever member it held
		// at that moment.
		params.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
		
		return new UserDownRecordOperation(url, params);
	}
}
