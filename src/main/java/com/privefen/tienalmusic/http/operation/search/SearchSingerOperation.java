/*
 * Runs a paged keyword search for singers with a URL-encoded keyword and a fixed page size of 30.
 * parseRespData stores the totals from the nested "singer_page" object in the inherited counters,
 * then decodes each entry with the reduced singer decoder. The result is the list, and paging
 * state stays on the operation.
 */
package com.privefen.tienalmusic.http.operation.search;

import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSingerOperation extends VelvanorHttpOperation {

	public static SearchSingerOperation create(String keyword,int page){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add( new TBasicNameValuePair("keyword", Common.encodeUrl(keyword)));
		params.add( new TBasicNameValuePair("current_page", String.valueOf(page)));
		// Page size is fixed at 30 and cannot be chosen by the caller.
		params.add( new TBasicNameValuePair("page_size", String.valueOf(30)));
		return new SearchSingerOperation("https://api.musicapp.example/manage/search_json/singerSearchJson.htm",params);
	}
	
	protected SearchSingerOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		List<VelvanorSingerInfo> ret = null;
		// A reply without "singer_page" throws JSONException instead of returning null.
		JSONObject page = resp.getJSONObject("singer_page");
		
		mTotalRow = Common.decodeJSONInt(page, "total_record");
		mTotalPage = Common.decodeJSONInt(page, "total_page");
		
		JSONArray list = Common.decodeJSONArray(page, "list");
		// A null array returns null, while an empty array gives an empty list.
		if(list != null){
			ret = new ArrayList<VelvanorSingerInfo>();
			for (int i = 0; i < list.length(); i++) {
				// Each entry goes through decodeLessWithJSON with the fixed arguments 0 and false,
				// and entries it returns as null are skipped.
				VelvanorSingerInfo singerInfo = VelvanorSingerInfo.decodeLessWithJSON((JSONObject) list.get(i),0,false);
				if (null != singerInfo) {
				    ret.add(singerInfo);
				}
			}
		}
		
		return ret;
	}

}
