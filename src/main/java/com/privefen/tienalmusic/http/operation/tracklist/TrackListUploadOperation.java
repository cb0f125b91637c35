/*
 * Creates or updates a track list on the server from a serialized parameter string and reads back
 * its id and update time. create sends the author id, the track list parameters and the track list
 * id, using an empty id when none is given. parseRespData returns a TrackListUploadResult. The
 * TrackList and UploadHolder fields are set only through their setters. This lets the caller keep
 * them with the operation and read them back when the result arrives.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.TrackListUploadResult;
import com.privefen.tienalmusic.logic.UploadHolder;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackListUploadOperation extends VelvanorHttpOperation{
	
	private TrackList mTrackList = null;
	private UploadHolder mUploadHolder = null;

	public static TrackListUploadOperation create(String userId, String tracklistId, String tracklistParam){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId)); 
		params.add(new TBasicNameValuePair("song_menu_param", tracklistParam)); 
		// A null id is sent as an empty string rather than left out, so song_menu_id is always
		// present.
		if (null == tracklistId)
			tracklistId = "";
		params.add(new TBasicNameValuePair("song_menu_id", tracklistId)); 
		
		String url = "https://api.music.example/manage/music_json/songMeunManageJson.json";
		
		return new TrackListUploadOperation(url, params);
	}
	
	protected TrackListUploadOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		TrackListUploadResult result = new TrackListUploadResult();
		
	
		result.remoteId = json.getString("song_menu_id");
		// update_date is read through Common.decodeJSONLong, while the id above uses getString,
		// which throws when the key is absent.
		result.updateTime = Common.decodeJSONLong(json, "update_date");
				
		return result;
	}

	public TrackList getTrackList() {
		return mTrackList;
	}

	public void setTrackList(TrackList trackList) {
		this.mTrackList = trackList;
	}

	public UploadHolder getUploadHolder() {
		return mUploadHolder;
	}

	public void setUploadHolder(UploadHolder uploadHolder) {
		this.mUploadHolder = uploadHolder;
	}
}
