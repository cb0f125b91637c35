/*
 * Queries the current member's uploaded music page. create sends only member_id to the fixed file
 * endpoint. parseRespData requires a music_page object in the reply and walks the list inside it.
 * It returns null when that list is absent, and an ArrayList otherwise.
 */
package com.privefen.tienalmusic.http.operation.discuss;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryUploadMusicOperation extends VelvanorHttpOperation {
	
	/**
	 * Takes no arguments; the member is always VelvanorApplication.USERID at the time of the call.
	 */
	public static QueryUploadMusicOperation create() {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));

		return new QueryUploadMusicOperation("https://lb.musichub.example/music_manage/file_json/queryMusicPageJson.json", paramList);
	}
	
	/**
	 * The constructor is protected, so instances come from create with member_id already set.
	 */
	protected QueryUploadMusicOperation(String requestURL, List<INameValuePair> paramList) {
		super(requestURL, paramList);
	}
	
	@Override
	protected Object parseRespData(JSONObject respJsonObj) throws JSONException
	{
		ArrayList<Object> result = null;
		
		// getJSONObject throws JSONException if music_page is missing, while a missing list inside
		// it only leads to a null result.
		JSONArray dataArr = Common.decodeJSONArray(respJsonObj.getJSONObject("music_page"), "list");
		if (null != dataArr) {
			result = new ArrayList<Object>();
			// Each element is cast to JSONObject, so a non-object entry in list throws
			// ClassCastException.
			for (int i= 0; i < dataArr.length(); i++) {
				// entries are read but not collected into the result
				JSONObject obj = (JSONObject)dataArr.get(i);
			}
		}
		
		return result;
	}
}
