/*
 * Downloads all track lists belonging to one author. create sends only the author id and keeps it
 * for getUserId. parseRespData reads the overall update time and the paging totals. It then
 * decodes each song_menu_list entry with the list flag and sets both of its upload states to 2.
 * Each entry is also flagged as still needing its detail download, a flag that
 * UserTrackListDetailOperation sets to false.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.UserTrackListResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTrackListOperation extends VelvanorHttpOperation{
	
	/**
	 * Kept so the caller can tell which author a finished request was for.
	 */
	private String mUserId = null;
	
	public static UserTrackListOperation create(String userId){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId)); 
		
		String url = "https://api.music.example/manage/music_json/songMeunForUserJson.json";
		
		return new UserTrackListOperation(userId, url, params);
	}
	
	protected UserTrackListOperation(String userId, String url, List<INameValuePair> params) {
		super(url, params);
		this.mUserId = userId;
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		UserTrackListResult result = new UserTrackListResult();
		
		result.updateTime =  Common.decodeJSONLong(json, "update_date");
		
		JSONArray trackListJSONArray = Common.decodeJSONArray(json, "song_menu_list");
		mTotalRow = Common.decodeJSONInt(json, "total_record");
		mTotalPage = Common.decodeJSONInt(json, "total_page");
		
		int trackListCount = trackListJSONArray.length();
		// trackListList stays unset when the array is empty. Entries that decode to null are
		// skipped, so its size can be smaller than trackListCount.
		if (trackListCount > 0) {
			result.trackListList = new ArrayList<TrackList>();
			for (int i = 0; i < trackListCount; i++) {
				JSONObject jsonDetail = trackListJSONArray.getJSONObject(i);
				TrackList trackList = TrackList.decodeWithJSON(jsonDetail, true);
				if (null != trackList){
					trackList.uploadState = 2;
					trackList.imgUpdateState = 2;
					trackList.isNeedDownDetail = true;
					result.trackListList.add(trackList);
				}
			}
		}
		
		return result;
	}

	public String getUserId() {
		return mUserId;
	}
}
