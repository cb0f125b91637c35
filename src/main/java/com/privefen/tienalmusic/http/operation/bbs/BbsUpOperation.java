/*
 * Sends a post id together with the current member id to the upPostJson endpoint and discards the
 * reply. The caller supplies only the post.
 */
package com.privefen.tienalmusic.http.operation.bbs;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsUpOperation extends VelvanorHttpOperation {
	
	public static BbsUpOperation create( String postId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// postId is added as given, without Common.encodeUtf8, unlike the post id in
		// DelBbsOperation.
		params.add(new TBasicNameValuePair("post_id", postId));
		// The member is read from VelvanorApplication.USERID at creation time, not passed in.
		params.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
		
		return new BbsUpOperation("https://lb.musicapp.example/app_manage/post_json/upPostJson.json", params);
	}

	protected BbsUpOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		// The reply content is not read, and the result is an empty string.
		return "";
	}

}
