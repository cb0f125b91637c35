/*
 * Fetches the number of comments on an object of a given type. create sends type and object_id to
 * the fixed count endpoint. parseRespData returns the reply's comment_sum as the operation's
 * result object.
 */
package com.privefen.tienalmusic.http.operation.discuss;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论数据条数
 */
public class DiscussNumOperation extends VelvanorHttpOperation {
	
	public static DiscussNumOperation create(
			int type, 
			String object_id) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("type", String.valueOf(type)));
		paramList.add(new TBasicNameValuePair("object_id", object_id));
		
		return new DiscussNumOperation("https://lb.musichub.example/music_manage/comment_json/commentSumJson.json", paramList);
	}

	protected DiscussNumOperation(String requestURL, List<INameValuePair> paramList) {
		super(requestURL, paramList);
	}
	
	@Override
	protected Object parseRespData(JSONObject respJsonObj) throws JSONException
	{
		// The count is read from the top level of the reply, not from a nested page object as in
		// the list operations.
		return Common.decodeJSONInt(respJsonObj, "comment_sum");
	}
	

}
