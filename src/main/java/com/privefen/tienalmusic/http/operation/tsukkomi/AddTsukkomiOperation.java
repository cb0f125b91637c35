/*
 * Builds the request that sends a member's free-text message and mobile number to the tsukkomi
 * endpoint and ignores the reply body. The static create factory packs the parameters and hands
 * the URL and list to the inherited operation, and parseRespData is the hook for reading the
 * reply.
 */
package com.privefen.tienalmusic.http.operation.tsukkomi;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTsukkomiOperation extends VelvanorHttpOperation {
	
	protected AddTsukkomiOperation(String url,
			List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// The reply content is not read, so the result is an empty string for any response.
		return "";
	}
	
	public static AddTsukkomiOperation create(String memberId, String details, String mobile) {
		String url = "https://api.musicapp.example/music_manage/tsukkomi_json/addTsukkomiJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("member_id", memberId));
		// Only details and mobile pass through Common.encodeUtf8; member_id is sent as given.
		params.add(new TBasicNameValuePair("details", Common.encodeUtf8(details)));
		params.add(new TBasicNameValuePair("mobile", Common.encodeUtf8(mobile)));
		
		return new AddTsukkomiOperation(url, params);
	}

}
