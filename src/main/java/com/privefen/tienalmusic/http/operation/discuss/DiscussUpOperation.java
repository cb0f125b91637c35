/*
 * Sends a like for one comment on behalf of the current member. create pairs the comment_id with
 * the member id taken from VelvanorApplication.USERID. parseRespData ignores the reply body and
 * returns the same constant for every response.
 */
package com.privefen.tienalmusic.http.operation.discuss;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论赞操作
 */
public class DiscussUpOperation extends VelvanorHttpOperation {

	/**
	 * Likes a comment as the current user; member_id is read from VelvanorApplication.USERID when
	 * the request is built.
	 */
	public static DiscussUpOperation create(
			String comment_id) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("comment_id", comment_id));
		paramList.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));

		return new DiscussUpOperation(
				"https://lb.musichub.example/music_manage/comment_json/upCommentJson.json", paramList);
	}

	/**
	 * The constructor is protected, so instances come from create, which always supplies both
	 * parameters.
	 */
	protected DiscussUpOperation(String requestURL,
			List<INameValuePair> paramList) {
		super(requestURL, paramList);
	}

	@Override
	protected Object parseRespData(JSONObject respJsonObj)
			throws JSONException {
		// No field of the reply is decoded, so this value carries nothing about the like or its
		// count.
		return "";
	}

}
