/*
 * Fetches the unclaimed-record list from activity/get_unreceive_record and decodes each element of
 * the response's "data" array into a UserPrizeRecord. The records are returned as a List in array
 * order.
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
 * 获取免费流量(未领取流量明细)
 */
public class UnReceiveOperation extends VelvanorHttpOperationNew {

	/**
	 * 获得免费流量(未领取流量明细)
	 * @param userId
	 * @return
	 */
	public static UnReceiveOperation create(String userId) {
		final List<INameValuePair> params = new ArrayList<INameValuePair>();
		final StringBuffer strUrl = new StringBuffer("velvanor_manage/activity/get_unreceive_record?");
		return new UnReceiveOperation(strUrl.toString(), params);
	}

	protected UnReceiveOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		final JSONArray jsonArr = Common.decodeJSONArray(json, "data");
		List<UserPrizeRecord> records = new ArrayList<UserPrizeRecord>();
		// When Common.decodeJSONArray yields null, the loop is skipped and an empty list is
		// returned, so callers get a list rather than null.
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				// Each element must be a JSON object; getJSONObject throws JSONException
				// otherwise, which aborts the whole parse.
				records.add(UserPrizeRecord.decodeWithJson(jsonArr.getJSONObject(i)));
			}
		}
		return records;
	}

}
