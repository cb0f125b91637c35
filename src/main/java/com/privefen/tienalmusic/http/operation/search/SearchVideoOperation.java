/*
 * Runs a paged keyword search for videos with a URL-encoded keyword and a fixed page size of 30.
 * parseRespData stores the totals from the nested "video_page" object in the inherited counters,
 * then decodes each entry into a VelvanorVideoInfo. Callers get the list as the result and read
 * the paging state from the operation.
 */
package com.privefen.tienalmusic.http.operation.search;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoOperation extends VelvanorHttpOperation {

	public static SearchVideoOperation create(String keyword,int page){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add( new TBasicNameValuePair("keyword", Common.encodeUrl(keyword)));
		params.add( new TBasicNameValuePair("current_page", String.valueOf(page)));
		// Page size is not configurable here, so every video search requests 30 entries.
		params.add( new TBasicNameValuePair("page_size", String.valueOf(30)));
		return new SearchVideoOperation("https://api.musicapp.example/manage/search_json/videoSearchJson.htm",params);
	}
	
	protected SearchVideoOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		List<VelvanorVideoInfo> videoList = null;
		// A reply without "video_page" throws JSONException rather than returning null.
		JSONObject page = resp.getJSONObject("video_page");
		
		mTotalRow = Common.decodeJSONInt(page, "total_record");
		mTotalPage = Common.decodeJSONInt(page, "total_page");
		
		JSONArray list = Common.decodeJSONArray(page, "list");
		// A null array returns null, while an empty array gives an empty list.
		if(list != null){
			videoList = new ArrayList<VelvanorVideoInfo>();
			for (int i = 0; i < list.length(); i++) {
				VelvanorVideoInfo videoInfo = VelvanorVideoInfo.decodeWithJSON((JSONObject)list.get(i));
				// Entries decoded as null are skipped, so the list can hold fewer items than the
				// array.
				if(videoInfo != null){
					videoList.add(videoInfo);
				}
			}
		}
		
		return videoList;
	}

}
