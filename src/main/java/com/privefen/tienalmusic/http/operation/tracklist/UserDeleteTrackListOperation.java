/*
 * Deletes a user's track list on the server by sending the author id and the track list id to the
 * delete endpoint. The response body is not read: parseRespData always returns an empty string.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeleteTrackListOperation extends VelvanorHttpOperation{
	
	public static UserDeleteTrackListOperation create(String userId, String tracklistId){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId)); 
		params.add(new TBasicNameValuePair("song_menu_id", tracklistId));
		
		String url = "https://api.music.example/manage/music_json/deleteSongMenuJson.json";
		
		return new UserDeleteTrackListOperation(url, params);
	}
	
	protected UserDeleteTrackListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		// Every successful parse yields an empty string rather than null.
		return "";
	}
}
