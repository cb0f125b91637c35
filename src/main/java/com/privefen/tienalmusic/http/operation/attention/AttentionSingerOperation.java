/*
 * Asks the server to record that a user follows a singer. create sends the user id as "author_id"
 * and the singer id as "attention_id", and parseRespData ignores the reply body.
 */
package com.privefen.tienalmusic.http.operation.attention;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionSingerOperation extends VelvanorHttpOperation {
	
	public static AttentionSingerOperation create(String userId, String singerId) {
		// Both ids are added as given, with no emptiness check or encoding.
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId));
		params.add(new TBasicNameValuePair("attention_id", singerId));
		
		return new AttentionSingerOperation("https://lb.musicapp.example/app_manage/attention_json/attentionSingerJson.htm", params);
	}

	protected AttentionSingerOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		// Nothing is read from respData, and callers receive an empty string as the result.
		return "";
	}	

}
