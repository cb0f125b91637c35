/*
 * Runs a paged keyword search for track lists, sending a URL-encoded keyword, a fixed type of 0,
 * the page number and a page size of 30. parseRespData stores the totals from the nested
 * "song_menu_page" object in the inherited counters, then decodes each entry into a TrackList. The
 * result is that list, and the paging totals stay on the operation.
 */
package com.privefen.tienalmusic.http.operation.search;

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

public class SearchTrackListOperation extends VelvanorHttpOperation {

	public static SearchTrackListOperation create(String keyword,int page){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add( new TBasicNameValuePair("keyword", Common.encodeUrl(keyword)));
		// The type is fixed at 0 for every track-list search, and create offers no way to change
		// it.
		params.add( new TBasicNameValuePair("type", String.valueOf(0)));
		params.add( new TBasicNameValuePair("current_page", String.valueOf(page)));
		params.add( new TBasicNameValuePair("page_size", String.valueOf(30)));
		return new SearchTrackListOperation("https://api.musicapp.example/manage/search_json/songMenuSearchJson.htm",params);
	}
	
	protected SearchTrackListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		List<TrackList> trackLists = null;
		// A reply without "song_menu_page" throws JSONException.
		JSONObject page = resp.getJSONObject("song_menu_page");
		
		mTotalRow = Common.decodeJSONInt(page, "total_record");
		mTotalPage = Common.decodeJSONInt(page, "total_page");
		
		JSONArray list = Common.decodeJSONArray(page, "list");
		// A null array returns null, while an empty array gives an empty list.
		if(list != null){
			trackLists = new ArrayList<TrackList>();
			for (int i = 0; i < list.length(); i++) {
				// Entries are decoded with the flag true, and those that come back null are left
				// out of the result.
				TrackList track = TrackList.decodeWithJSON((JSONObject)list.get(i),true);
				if(track != null){
					trackLists.add(track);
				}
			}
		}
		
		return trackLists;
	}

}
