/*
 * Reports back to the server for one order, identified by indent_id, and decodes the member_info
 * object in the reply into a UserInfo.
 */
package com.privefen.tienalmusic.http.operation.pay;

import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCallBackOperation extends VelvanorHttpOperation {

	public static PayCallBackOperation create(String indentId) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("indent_id", indentId));

		
		return new PayCallBackOperation("https://api.example/velvanor_manage/pay_json/indentAppBackJson.json", httpParams);
	}
	
	protected PayCallBackOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// A reply without a member_info object makes getJSONObject throw JSONException, which
		// leaves through the throws clause instead of reaching the decode.
		JSONObject memberInfoObject = jsonObject.getJSONObject("member_info");
		UserInfo userInfo = UserInfo.decodeWithJSON(memberInfoObject, true);
		return userInfo;
	}

}
