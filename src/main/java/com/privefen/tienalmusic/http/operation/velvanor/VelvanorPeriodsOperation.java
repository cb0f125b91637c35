/*
 * Fetches one page of the period list and decodes each entry into PeriodsInfo. create sends only
 * the page number. parseRespData reads the page wrapper object and copies its record and page
 * totals into the inherited paging fields. It then decodes the list, skipping entries that decode
 * to null.
 */
package com.privefen.tienalmusic.http.operation.velvanor;

import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelvanorPeriodsOperation extends VelvanorHttpOperation{
	
	
	public static VelvanorPeriodsOperation create(int currentPage){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currentPage))); 
		
		String url = "https://api.music.example/manage/main/periodsJson.json";
		
		return new VelvanorPeriodsOperation(url, params);
	}
	
	protected VelvanorPeriodsOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		JSONObject lyric_song_menu_page = json.getJSONObject("tlzy_song_menu_page");
		
		mTotalRow = Common.decodeJSONInt(lyric_song_menu_page, "total_record");
		mTotalPage = Common.decodeJSONInt(lyric_song_menu_page, "total_page");
		
		// Null only when no list array is decoded. An empty array gives an empty list, unlike the
		// null that AuthorTrackListOperation returns for an empty page.
		ArrayList<PeriodsInfo> result = null;
		JSONArray list = Common.decodeJSONArray(lyric_song_menu_page, "list");
		if (null != list){
			result = new ArrayList<PeriodsInfo>();
			
			for (int i=0;i<list.length();i++) {
				// The cast throws ClassCastException if an element is not a JSON object.
				PeriodsInfo pi = PeriodsInfo.decodeWithJSON((JSONObject)list.get(i));
				if (pi != null)
					result.add(pi);
			}
		}
		
		return result;
	}
}
