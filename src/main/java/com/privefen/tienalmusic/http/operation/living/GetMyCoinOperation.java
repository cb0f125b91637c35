package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a user's coin balance; the result is the "data" object, which holds "number" (coins)
 * and "point" (points).
 */
public class GetMyCoinOperation extends VelvanorHttpOperationNew{

	public static GetMyCoinOperation create(String userId){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// The user id goes into the query string as given; the parameter list stays empty.
		StringBuffer strBuf = new StringBuffer("coin/get?user_id=");
		// userId is appended without URL encoding, and a null is appended as the text "null".
		strBuf.append(userId);
    	return new GetMyCoinOperation(strBuf.toString(), param);
	}
	
	protected GetMyCoinOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		// The JSONObject itself is returned, so callers read "number" and "point" from it. A
		// missing "data" throws JSONException.
		return json.getJSONObject("data");
	}
}
