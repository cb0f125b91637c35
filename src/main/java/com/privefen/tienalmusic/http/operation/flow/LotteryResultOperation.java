/*
 * Requests a wheel result for a user and mobile number and decodes the "data" object into a
 * LotteryResult.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.adapters.data.LotteryResult;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖结果
 * 
 */
public class LotteryResultOperation extends VelvanorHttpOperationNew {

	public static LotteryResultOperation create(String userId, String mobile) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// The query keys are user_id and then mobile, the same pair the activity page request
		// sends.
		StringBuffer buffer = new StringBuffer("velvanor_manage/activity/get_wheel_result?");
		buffer.append("user_id=").append(userId);
		buffer.append("&mobile=").append(mobile);
		return new LotteryResultOperation(buffer.toString(), params);
	}
	
	protected LotteryResultOperation(String url,List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		JSONObject jinfo = jObj.getJSONObject("data");
		LotteryResult lotteryInfo = null;
		if(null != jinfo){
			// All field mapping is done inside LotteryResult, and this method only passes it the
			// "data" object.
			lotteryInfo = LotteryResult.decodeWithJSONObjec(jinfo);
		}
		return lotteryInfo;
	}
}
