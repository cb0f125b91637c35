/*
 * Fetches the award record list for a user and decodes each entry of the "data" array into a
 * UserPrizeRecord. The result is always a list, which is empty when the array is absent.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.adapters.views.UserPrizeRecord;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖的幸运用户记录
 * 
 */
public class LotteryRecordOperation extends VelvanorHttpOperationNew {

	public static LotteryRecordOperation create(String user_id) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		StringBuffer buffer = new StringBuffer("velvanor_manage/activity/get_award_record?");
		buffer.append("user_id=").append(user_id);
		return new LotteryRecordOperation(buffer.toString(), params);
	}
	
	protected LotteryRecordOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		// Common.decodeJSONArray can yield null, and the check below turns that case into an empty
		// list.
		JSONArray jPriRecords = Common.decodeJSONArray(jObj, "data");
		List<UserPrizeRecord> records = new ArrayList<UserPrizeRecord>();
		if (null != jPriRecords){
			for (int i = 0; i < jPriRecords.length(); i++){
				// Entries are added without a null check. getJSONObject throws JSONException if an
				// element is not an object.
				records.add(UserPrizeRecord.decodeWithJson(jPriRecords.getJSONObject(i)));
			}
		}
		return records;
	}

}
