/*
 * Fetches one page of posts. The two create overloads differ only in whether member_id is sent.
 * parseRespData reads the "post_page" object, stores its "total_record" and "total_page" in the
 * inherited mTotalRow and mTotalPage, then decodes its "list" array into BbsInfo objects.
 */
package com.privefen.tienalmusic.http.operation.bbs;

import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BbsListOperation extends VelvanorHttpOperation {
	public static BbsListOperation create(String memberId, int sortType, int currentPage) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// Unlike the other operations here, the member id is passed through Common.encodeUtf8
		// before sending.
		params.add(new TBasicNameValuePair("member_id", Common.encodeUtf8(memberId)));
		params.add(new TBasicNameValuePair("sort_type", String.valueOf(sortType)));
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currentPage)));
		
		return new BbsListOperation("https://lb.musicapp.example/app_manage/post_json/postListJson.json", params);
	}
	
	/**
	 * The request omits member_id and carries only sort_type and current_page.
	 */
	public static BbsListOperation create(int sortType, int currentPage) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("sort_type", String.valueOf(sortType)));
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currentPage)));
		
		return new BbsListOperation("https://lb.musicapp.example/app_manage/post_json/postListJson.json", params);
	}
	
	protected BbsListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		// getJSONObject throws JSONException when "post_page" is absent, and in that case the
		// paging fields are not updated.
		JSONObject object = respData.getJSONObject("post_page");
		
		mTotalRow = Common.decodeJSONInt(object, "total_record");
		mTotalPage = Common.decodeJSONInt(object, "total_page");
		
		// When Common.decodeJSONArray gives null, the method returns null rather than an empty
		// list. The paging totals have already been set by then.
		JSONArray postArray = Common.decodeJSONArray(object, "list");
		List<BbsInfo> bbsList = null;
		if (postArray != null) {
			bbsList = new ArrayList<BbsInfo>();
			
	        for (int i = 0; i < postArray.length(); i++) { 
	        	// A non-object element raises ClassCastException. Posts that
	        	// BbsInfo.decodeWithJSON cannot decode are skipped without changing the stored
	        	// totals.
	        	BbsInfo bbsInfo = BbsInfo.decodeWithJSON((JSONObject)postArray.get(i));
	        	
	        	if (bbsInfo != null) {
	        		bbsList.add(bbsInfo);
	        	}
	        }	
		}

		return bbsList;
	}

}
