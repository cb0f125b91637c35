/*
 * Submits a new post made of a member id, a title and a detail text to the createPostJson
 * endpoint, and ignores the reply.
 */
package com.privefen.tienalmusic.http.operation.bbs;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBbsOperation extends VelvanorHttpOperation {
	
	public static AddBbsOperation create(String userId, String title, String detail) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("member_id", userId));
		// Title and detail go through Common.encodeUtf8, while member_id is sent as given.
		params.add(new TBasicNameValuePair("title", Common.encodeUtf8(title)));
		params.add(new TBasicNameValuePair("detail", Common.encodeUtf8(detail)));
		// scene_id is always present in the request, with an empty value.
		params.add(new TBasicNameValuePair("scene_id", ""));
		
		return new AddBbsOperation("https://lb.musicapp.example/app_manage/post_json/createPostJson.json", params);
	}

	protected AddBbsOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		// The reply content is not read, and the result is an empty string.
		return "";
	}

}
