/*
 * Asks the server for a member's unread message count and returns it as the parsed result. The
 * member id is kept on the instance so handlers can read it back through getUserId.
 */
package com.privefen.tienalmusic.http.operation.msg;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreadMessageNumOperation extends VelvanorHttpOperation {
	
	private String mUserId = null;
	
	public static UnreadMessageNumOperation create(String userId){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("member_id", userId));

		return new UnreadMessageNumOperation(userId, "https://lb.service.example/app_manage/member_json/memberMessageUnreadNumJson.json", param);
	}
	
	protected UnreadMessageNumOperation(String userId, String url, List<INameValuePair> params) {
		super(url, params);
		mUserId = userId;
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		int msgNum = Common.decodeJSONInt(json, "member_message_num");
		// The int is autoboxed to Integer because parseRespData returns Object, so callers must
		// cast the result back.
		return msgNum;
	}

	public String getUserId() {
		return mUserId;
	}
}
