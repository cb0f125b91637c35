/*
 * Fetches award counts from a fixed activity path that takes no arguments and decodes the "data"
 * object into an AwardCountInfo.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.data.AwardCountInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAwardCountOperation extends VelvanorHttpOperationNew {

	public static GetAwardCountOperation create() {
		// null is passed for the parameter list, while several other requests here pass an empty
		// list.
		return new GetAwardCountOperation("velvanor_manage/activity/get_award_count?",
				null);
	}
	
	protected GetAwardCountOperation(String url,List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		JSONObject jinfo = jObj.getJSONObject("data");
		AwardCountInfo awardCountInfo = null;
		if(null != jinfo){
			// Decoding of the individual counts is left to AwardCountInfo.
			awardCountInfo = AwardCountInfo.decodeWithJson(jinfo);
		}
		return awardCountInfo;
	}
}
