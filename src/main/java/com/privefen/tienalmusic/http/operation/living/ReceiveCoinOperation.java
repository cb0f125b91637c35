/*
 * Requests the coin receive list for one shop id with from_type fixed at 37. It decodes the whole
 * response through GuestInfo.decodeWithJSON. Both values travel in the query string of the
 * relative path, leaving the parameter list empty.
 */
package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.data.GuestInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveCoinOperation extends VelvanorHttpOperationNew{

	public static ReceiveCoinOperation create(String shop_id){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		StringBuffer strBuf = new StringBuffer("coin/receive/list?from_type=");
		strBuf.append(String.valueOf(37));
		strBuf.append("&from_id=");
		// shop_id is appended without encoding, so it must already be safe inside a query string.
		strBuf.append(shop_id);
    	return new ReceiveCoinOperation(strBuf.toString(), param);
	}
	
	protected ReceiveCoinOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		return GuestInfo.decodeWithJSON(json);
	}
}
