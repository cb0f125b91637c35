/*
 * Posts a comment on an object and reads a page of comments back from the same reply. Either
 * create overload assembles the form parameters and passes them with the fixed endpoint; the
 * second overload also sends comment_sort. After the request, parseRespData stores the paging
 * totals of comment_page in the inherited mTotalRow and mTotalPage fields and returns the decoded
 * DiscussInfo entries. A caller can therefore refresh its list without a separate list request.
 */
package com.privefen.tienalmusic.http.operation.discuss;

import android.text.TextUtils;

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
 * 发表评论
 */
public class AddCommentOperation extends VelvanorHttpOperation {

	public static AddCommentOperation create(
			int type, 
			String object_id,
			String member_id, 
			String comment,
			String reply_comment_id) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("type", String.valueOf(type)));
		paramList.add(new TBasicNameValuePair("object_id", object_id));
		paramList.add(new TBasicNameValuePair("member_id", member_id));
		paramList.add(new TBasicNameValuePair("comment", comment));
		// reply_comment_id is sent only when it is non-null and non-empty, so a top-level comment
		// and a reply differ just by this parameter.
		if (!TextUtils.isEmpty(reply_comment_id)) {
			paramList.add(new TBasicNameValuePair("reply_comment_id", reply_comment_id));
		}
		// The page size is fixed at 30, the same as in DiscussListOperation, for the comment page
		// returned with the reply.
		paramList.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		
		return new AddCommentOperation("https://lb.musichub.example/music_manage//comment_json/addCommentJson.json", paramList);
	}
	
	public static AddCommentOperation create(
			int type, 
			String object_id,
			String member_id, 
			String comment,
			String reply_comment_id,
			int comment_sort) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("type", String.valueOf(type)));
		paramList.add(new TBasicNameValuePair("object_id", object_id));
		paramList.add(new TBasicNameValuePair("member_id", member_id));
		paramList.add(new TBasicNameValuePair("comment", comment));
		// The parameters are the same as in the first overload, plus comment_sort placed before
		// the optional reply_comment_id.
		paramList.add(new TBasicNameValuePair("comment_sort", String.valueOf(comment_sort)));
		if (!TextUtils.isEmpty(reply_comment_id)) {
			paramList.add(new TBasicNameValuePair("reply_comment_id", reply_comment_id));
		}
		paramList.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		
		return new AddCommentOperation("https://lb.musichub.example/music_manage//comment_json/addCommentJson.json", paramList);
	}
	
	protected AddCommentOperation(String requestURL, List<INameValuePair> paramList) {
		super(requestURL, paramList);
	}
	
	@Override
	protected Object parseRespData(JSONObject respJsonObj) throws JSONException
	{
		ArrayList<DiscussInfo> result = null;
		
		// A reply without comment_page throws JSONException here, before any totals are set.
		JSONObject pageObj = respJsonObj.getJSONObject("comment_page");
		mTotalRow = Common.decodeJSONInt(pageObj, "total_record");
		mTotalPage = Common.decodeJSONInt(pageObj, "total_page");
		
		JSONArray dataArr = Common.decodeJSONArray(pageObj, "list");
		// When list is absent, result stays null rather than an empty list, so callers must handle
		// both null and empty.
		if (null != dataArr) {
			result = new ArrayList<DiscussInfo>();
			for (int i= 0; i < dataArr.length(); i++) {
				JSONObject obj = (JSONObject)dataArr.get(i);
				// Entries that DiscussInfo decodes to null are dropped, so the returned size can
				// be smaller than the list length. A non-object entry makes the cast above throw
				// ClassCastException.
				DiscussInfo info = DiscussInfo.decodeWithJSON(obj, true);
				if (null != info) {
					result.add(info);
				}
			}
		}

		return result;
	}

}
