/*
 * Requests one page of comments for an object and decodes it. The two create overloads differ only
 * in whether they send comment_sort; both send the page number and a fixed page size of 30.
 * parseRespData reads comment_page and records its totals in the inherited mTotalRow and
 * mTotalPage, so callers can tell whether more pages exist. It returns the DiscussInfo entries
 * that decode to non-null.
 */
package com.privefen.tienalmusic.http.operation.discuss;

import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class DiscussListOperation extends VelvanorHttpOperation {
	
	public static DiscussListOperation create(
			int type, 
			String object_id,
			int current_page) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("type", String.valueOf(type)));
		paramList.add(new TBasicNameValuePair("object_id", object_id));
		paramList.add(new TBasicNameValuePair("current_page", String.valueOf(current_page)));
		paramList.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		
		return new DiscussListOperation("https://lb.musichub.example/music_manage/comment_json/commentListJson.json", paramList);
	}
	
	public static DiscussListOperation create(
			int type, 
			String object_id,
			int comment_sort,
			int current_page) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("type", String.valueOf(type)));
		paramList.add(new TBasicNameValuePair("object_id", object_id));
		// comment_sort is passed through as a plain integer; this code gives its values no
		// meaning.
		paramList.add(new TBasicNameValuePair("comment_sort", String.valueOf(comment_sort)));
		paramList.add(new TBasicNameValuePair("current_page", String.valueOf(current_page)));
		paramList.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		
		return new DiscussListOperation("https://lb.musichub.example/music_manage/comment_json/commentListJson.json", paramList);
	}
	
	protected DiscussListOperation(String requestURL, List<INameValuePair> paramList) {
		super(requestURL, paramList);
	}
	
	@Override
	protected Object parseRespData(JSONObject respJsonObj) throws JSONException
	{
		ArrayList<DiscussInfo> result = null;
		
		JSONObject discussPage = respJsonObj.getJSONObject("comment_page");
		// The totals are stored before the list is parsed, so they are set even when list is
		// missing.
		mTotalRow = Common.decodeJSONInt(discussPage, "total_record");
		mTotalPage = Common.decodeJSONInt(discussPage, "total_page");
		
		JSONArray dataArr = Common.decodeJSONArray(discussPage, "list");
		// A missing list leaves result null, while an empty list yields an empty ArrayList.
		if (null != dataArr) {
			result = new ArrayList<DiscussInfo>();
			for (int i= 0; i < dataArr.length(); i++) {
				JSONObject obj = (JSONObject)dataArr.get(i);
				// Null decodes are skipped. For example, a page of 30 entries with two undecodable
				// ones returns 28 items, while mTotalRow still holds the server's total_record.
				DiscussInfo info = DiscussInfo.decodeWithJSON(obj, true);
				if (null != info) {
					result.add(info);
				}
			}
		}

		return result;
	}

}
