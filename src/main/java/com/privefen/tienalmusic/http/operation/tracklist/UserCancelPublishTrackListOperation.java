/*
 * Asks the server to withdraw a user's track list from publication, identified by author id and
 * track list id. The response is reduced to a single value: the publish_date field as decoded by
 * Common.decodeJSONLong, returned as the operation's result.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCancelPublishTrackListOperation extends VelvanorHttpOperation{
	
	public static UserCancelPublishTrackListOperation create(String userId, String tracklistId){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId)); 
		params.add(new TBasicNameValuePair("song_menu_id", tracklistId));
		
		String url = "https://api.music.example/manage/music_json/cancelPublishSongMenuJson.json";
		
		return new UserCancelPublishTrackListOperation(url, params);
	}
	
	protected UserCancelPublishTrackListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		// Only publish_date is read from the response; the rest of the body is ignored.
		return Common.decodeJSONLong(json, "publish_date");
	}
}
