/*
 * Fetches the popular search keywords for one search type and returns them as a list of strings in
 * the order the server lists them.
 */
package com.privefen.tienalmusic.http.operation.search;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchKeyOperation extends VelvanorHttpOperation {

	public static HotSearchKeyOperation create(int type){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add( new TBasicNameValuePair("search_type", String.valueOf(type)));
		return new HotSearchKeyOperation("https://api.musicapp.example/manage/search_json/hotSearchKeywordJson.json",params);
	}
	
	protected HotSearchKeyOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		// The list is created before parsing, so a reply without "hot_keyword" yields an empty
		// list rather than null.
		List<String> ret = new ArrayList<String>();
		
		JSONArray list = Common.decodeJSONArray(resp, "hot_keyword");
		if(list != null){
			int len = list.length();
			for (int i = 0; i < len; i++) {
				// Every element must be a JSON string, because the cast throws ClassCastException
				// for any other value and aborts parsing.
				String keyword = (String) list.get(i);
				ret.add(keyword);
			}
		}
		
		return ret;
	}

}
