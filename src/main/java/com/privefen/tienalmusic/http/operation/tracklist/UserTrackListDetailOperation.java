/*
 * Fetches the full detail of one of the user's track lists. It uses the same detail endpoint as
 * TrackListDetailOperation but also sends the author id. After song_menu is decoded with the
 * detail flag false, isNeedDownDetail is cleared and both upload states are set to 2. That is the
 * same value UserTrackListOperation gives its list entries.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTrackListDetailOperation extends VelvanorHttpOperation{
	
	public static UserTrackListDetailOperation create(String userId, String tracklistId){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId)); 
		params.add(new TBasicNameValuePair("song_menu_id", tracklistId));
		
		String url = "https://api.music.example/manage/music_json/songMeunDetailJson.json";
		
		return new UserTrackListDetailOperation(url, params);
	}
	
	protected UserTrackListDetailOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		TrackList trackList= TrackList.decodeWithJSON(json.getJSONObject("song_menu"), false);
		if (null != trackList){
			// The detail has just been downloaded, so it is marked as no longer needed;
			// UserTrackListOperation sets this to true for summary entries.
			trackList.isNeedDownDetail = false;
			trackList.uploadState = 2;
			trackList.imgUpdateState = 2;
		}
		
		return trackList;
	}
}
