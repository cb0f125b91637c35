/*
 * Asks whether a user follows a singer. create builds the request, and parseRespData copies the
 * "is_attention" flag and the "attention_singer_num" count from the reply into a new
 * AttentionInfoResult.
 */
package com.privefen.tienalmusic.http.operation.attention;

import android.text.TextUtils;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.AttentionInfoResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerAttentionInfoOperation extends VelvanorHttpOperation {
	
	public static SingerAttentionInfoOperation create(String userId, String singerId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// TextUtils.isEmpty is true for both null and "", so in either case author_id is left out
		// and the request carries only attention_id.
		if (!TextUtils.isEmpty(userId)) {
			params.add(new TBasicNameValuePair("author_id", userId));
		}
		
		params.add(new TBasicNameValuePair("attention_id", singerId));
		
		return new SingerAttentionInfoOperation("https://lb.musicapp.example/app_manage/attention_json/isAttentionSingerJson.htm", params);
	}

	protected SingerAttentionInfoOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		AttentionInfoResult result = new AttentionInfoResult();
		
		// getBoolean throws JSONException when "is_attention" is missing or cannot be read as a
		// boolean, which fails the whole parse. The count is read through Common.decodeJSONInt
		// instead.
		result.isAttention = respData.getBoolean("is_attention");
		
		result.attentionCount = Common.decodeJSONInt(respData, "attention_singer_num");
		
		return result;
	}	

}
