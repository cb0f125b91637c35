/*
 * Fetches a single message by its msg_id. It decodes the whole response object with
 * UserMessage.decodeWithJSON, the same decoder MessageListOperation applies to each list element.
 */
package com.privefen.tienalmusic.http.operation.msg;

import com.privefen.tienalmusic.data.UserMessage;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailOperation extends VelvanorHttpOperation {
	public static MessageDetailOperation create(String msgId){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// The message id is the only parameter; no member id is sent with it.
		param.add(new TBasicNameValuePair("msg_id", msgId));

		return new MessageDetailOperation("https://lb.service.example/app_manage/member_json/memberMessageInfoJson.json", param);
	}
	
	protected MessageDetailOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		
		return UserMessage.decodeWithJSON(json);
	}
}
