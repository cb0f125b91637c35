/*
 * Claims an award for a user by putting the user id, mobile number, record id and award id into
 * the query string. It returns the "data" field of the reply as a string.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAwardOperation extends VelvanorHttpOperationNew {

	public static GetAwardOperation create(String userId, String mobile,int record_id, int award_id) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// Values are appended in the order user_id, mobile, record_id, award_id. For record 3 and
		// award 7, the query ends with &record_id=3&award_id=7.
		StringBuffer buffer = new StringBuffer("velvanor_manage/activity/receive_award?");
		buffer.append("user_id=").append(userId);
		buffer.append("&mobile=").append(mobile);
		buffer.append("&record_id=").append(record_id);
		buffer.append("&award_id=").append(award_id);
		return new GetAwardOperation(buffer.toString(), params);
	}

	protected GetAwardOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		return jObj.getString("data");
	}

}
