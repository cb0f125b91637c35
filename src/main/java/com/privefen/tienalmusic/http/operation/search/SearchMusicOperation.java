/*
 * Runs a paged keyword search for songs. create URL-encodes the keyword and adds the page number,
 * a fixed page size, and the search-type and language-type codes. parseRespData stores the totals
 * from the nested "music_page" object in the inherited counters, then decodes each entry into a
 * VelvanorMusicInfo. Callers read the list from the result and the totals from the operation.
 */
package com.privefen.tienalmusic.http.operation.search;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMusicOperation extends VelvanorHttpOperation {

	public static SearchMusicOperation create(String keyword,int page,int searchtype,int languageType){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// The keyword passes through Common.encodeUrl before it becomes a pair value.
		params.add( new TBasicNameValuePair("keyword", Common.encodeUrl(keyword)));
		params.add( new TBasicNameValuePair("current_page", String.valueOf(page)));
		// Page size is not a parameter of create, so every music search asks for 30 entries per
		// page.
		params.add( new TBasicNameValuePair("page_size", String.valueOf(30)));
		params.add( new TBasicNameValuePair("searchType", String.valueOf(searchtype)));
		params.add( new TBasicNameValuePair("languageType", String.valueOf(languageType)));
		return new SearchMusicOperation("https://api.musicapp.example/manage/search_json/musicSearchJson.htm",params);
	}
	
	protected SearchMusicOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		List<VelvanorMusicInfo> musicList = null;
		// A reply without "music_page" throws JSONException.
		JSONObject page = resp.getJSONObject("music_page");
		
		mTotalRow = Common.decodeJSONInt(page, "total_record");
		mTotalPage = Common.decodeJSONInt(page, "total_page");
		
		JSONArray list = Common.decodeJSONArray(page, "list");
		// A null array returns null, while an empty array gives an empty list.
		if(list != null){
			musicList = new ArrayList<VelvanorMusicInfo>();
			for (int i = 0; i < list.length(); i++) {
				VelvanorMusicInfo musicInfo = VelvanorMusicInfo.decodeWithJSON((JSONObject)list.get(i));
				// Entries that decode to null are skipped, so the list can be shorter than the
				// array.
				if(musicInfo != null){
					musicList.add(musicInfo);
				}
			}
		}
		
		return musicList;
	}

}
