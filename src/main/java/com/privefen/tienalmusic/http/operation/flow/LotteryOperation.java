/*
 * Sends the user id and mobile number in the query string of the activity page path and turns the
 * reply into a LotteryInfo. Only the "data" object is decoded.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.data.LotteryInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取抽奖剩余次数和已中奖记录
 * 
 */
public class LotteryOperation extends VelvanorHttpOperationNew {

	public static LotteryOperation create(String userId, String mobile) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		StringBuffer buffer = new StringBuffer("velvanor_manage/activity/activity_page_data?");
		// user_id comes first, and mobile follows after an ampersand.
		buffer.append("user_id=").append(userId);
		buffer.append("&mobile=").append(mobile);
		return new LotteryOperation(buffer.toString(), params);
	}
	
	protected LotteryOperation(String url,List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		JSONObject jinfo = jObj.getJSONObject("data");
		LotteryInfo lotteryInfo = null;
		if(null != jinfo){
			// The field mapping lives in LotteryInfo.decodeWithJSON.
			lotteryInfo = LotteryInfo.decodeWithJSON(jinfo);
		}
		return lotteryInfo;
	}
}
