/*
 * Sends the given recommend value to the track list recommend endpoint. The response body is not
 * read: parseRespData always returns an empty string.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackListRecommendOperation extends VelvanorHttpOperation{
	
	public static TrackListRecommendOperation create(String recommend){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("recommend", recommend)); 
		
		String url = "https://api.music.example/manage/music_json/recommendSongMenuJson.json";
		
		return new TrackListRecommendOperation(url, params);
	}
	
	protected TrackListRecommendOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		// A non-null value is returned even though nothing is taken from json.
		return "";
	}
}
