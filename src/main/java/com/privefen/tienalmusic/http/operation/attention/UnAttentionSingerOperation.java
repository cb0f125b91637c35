/*
 * Asks the server to cancel a user's follow of a singer. create sends "author_id" and
 * "attention_id" exactly like AttentionSingerOperation but targets the cancel endpoint, and the
 * reply body is ignored.
 */
package com.privefen.tienalmusic.http.operation.attention;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnAttentionSingerOperation extends VelvanorHttpOperation {
	
	public static UnAttentionSingerOperation create(String userId, String singerId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId));
		params.add(new TBasicNameValuePair("attention_id", singerId));
		
		return new UnAttentionSingerOperation("https://lb.musicapp.example/app_manage/attention_json/cancelAttentionSingerJson.htm", params);
	}

	protected UnAttentionSingerOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		// No field of the reply is read, and the result is always an empty string.
		return "";
	}	

}
