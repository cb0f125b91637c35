/*
 * Asks the server to delete a post on behalf of the current member. create pairs
 * VelvanorApplication.USERID with the encoded post id and targets the deletePostJson endpoint, and
 * the reply is discarded.
 */
package com.privefen.tienalmusic.http.operation.bbs;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DelBbsOperation extends VelvanorHttpOperation {
	public static DelBbsOperation create( String postId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// Member comes from VelvanorApplication.USERID; only the post id is encoded with
		// Common.encodeUtf8.
		params.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
		params.add(new TBasicNameValuePair("post_id", Common.encodeUtf8(postId)));
		
		// The only value the caller controls is postId. The member cannot be chosen per call.
		return new DelBbsOperation("https://lb.musicapp.example/app_manage/post_json/deletePostJson.json", params);
	}

	protected DelBbsOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		// The reply content is not read, and the result is an empty string.
		return "";
	}

}
