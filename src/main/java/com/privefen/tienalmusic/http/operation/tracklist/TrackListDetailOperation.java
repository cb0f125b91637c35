/*
 * Fetches one track list by id and decodes it. create sends the id as song_menu_id to the fixed
 * detail endpoint. parseRespData decodes the nested song_menu object into a TrackList, with
 * decodeWithJSON's flag set to false.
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

public class TrackListDetailOperation extends VelvanorHttpOperation{
	
	public static TrackListDetailOperation create(String tracklistId){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("song_menu_id", tracklistId)); 
		
		String url = "https://api.music.example/manage/music_json/songMeunDetailJson.json";
		
		return new TrackListDetailOperation(url, params);
	}
	
	protected TrackListDetailOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		// getJSONObject throws JSONException when song_menu is absent, so such a response fails
		// the parse instead of yielding null.
		return TrackList.decodeWithJSON(json.getJSONObject("song_menu"), false);
	}
}
