/*
 * Builds a paged search request for track lists by keyword and decodes the page that comes back.
 * The static create method is the entry point. It packs the keyword, search type and page number
 * into form parameters and hands them, with the fixed endpoint, to the inherited request
 * machinery. parseRespData then reads the song_menu_page object. It stores that object's record
 * and page totals in the inherited paging fields and turns each list entry into a TrackList.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorTrackListOperation extends VelvanorHttpOperation{
	
	/**
	 * Holds the keyword given to create, because create forwards authorName as this constructor's
	 * userId argument.
	 */
	private String mUserId = null;
	
	public static AuthorTrackListOperation create(String authorName, int type, int currentPage){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("keyword", authorName)); 
		params.add(new TBasicNameValuePair("type", String.valueOf(type))); 
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currentPage)));
		
		
		String url = "https://api.music.example/manage/search_json/songMenuSearchJson.json";
		
		return new AuthorTrackListOperation(authorName, url, params);
	}
	
	protected AuthorTrackListOperation(String userId, String url, List<INameValuePair> params) {
		super(url, params);
		this.mUserId = userId;
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		JSONObject pageJsonObject = json.getJSONObject("song_menu_page");
		
		mTotalRow = Common.decodeJSONInt(pageJsonObject, "total_record");
		mTotalPage = Common.decodeJSONInt(pageJsonObject, "total_page");
		
		// Stays null when the page's list is empty, so a page with no results gives the caller
		// null rather than an empty list.
		ArrayList<TrackList> result = null;
		JSONArray list = Common.decodeJSONArray(pageJsonObject, "list");
		
		int size = list.length();
		if (size > 0) {
			result = new ArrayList<TrackList>();
			for (int idx = 0; idx < size; idx++) {
				JSONObject jsonTracks = list.getJSONObject(idx);
				// List entries are decoded with the second flag set to true; the detail operations
				// in this package pass false.
				TrackList trackList =TrackList.decodeWithJSON(jsonTracks, true);
				result.add(trackList);
			}
		}
		
		return result;
	}
}
