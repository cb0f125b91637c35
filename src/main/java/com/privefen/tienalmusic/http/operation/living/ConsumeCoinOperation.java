package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spends a user's coins on a gift for a receiver of one source (from_type, from_id); the result
 * is the balance left, as an Integer.
 */
public class ConsumeCoinOperation extends VelvanorHttpOperationNew{

	/**
	 * price is the gift's unit price in cents.
	 */
	public static ConsumeCoinOperation create(String userId, int price, String fromId, String giftName,
			int giftNum, String receiveId, String fromType){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// Unlike VideoPollOperation_v2, a null userId is not replaced by an empty string here.
		param.add(new TBasicNameValuePair("user_id", userId));
		param.add(new TBasicNameValuePair("price", String.valueOf(price)));
		// The gift name goes as extra_value and the receiver as to_coin_id.
		param.add(new TBasicNameValuePair("extra_value", giftName));
		param.add(new TBasicNameValuePair("to_coin_id", receiveId));
		param.add(new TBasicNameValuePair("from_type", fromType));
		param.add(new TBasicNameValuePair("from_id", fromId));
		// The count goes separately from the unit price. For 3 gifts at 500 each, price stays 500
		// and consum_count is 3.
		param.add(new TBasicNameValuePair("consum_count", String.valueOf(giftNum)));
    	// This is a path, not a full address; the base is applied by VelvanorHttpOperationNew.
    	return new ConsumeCoinOperation("coin/consum", param);
	}
	
	protected ConsumeCoinOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		// A missing "data" object throws JSONException. The int "number" is returned boxed as an
		// Integer.
		return Common.decodeJSONInt(json.getJSONObject("data"), "number");
	}
}
