/*
 * Queries how many favorites of one type a user has and when that collection last changed, and
 * returns both in a FavoriteUpdateTimeResult. It sends the same author_id and type parameters as
 * FavoriteListOperation.
 */
package com.privefen.tienalmusic.http.operation.favorite;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.FavoriteUpdateTimeResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteUpdateTimeOperation extends VelvanorHttpOperation {
	
	public static FavoriteUpdateTimeOperation create(String authorId, int type) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", authorId));
		params.add(new TBasicNameValuePair("type", String.valueOf(type)));
		return new FavoriteUpdateTimeOperation("https://lb.velvanor.com/velvanor_manage//user_json/queryFlushJson.json", params);
	}

	protected FavoriteUpdateTimeOperation(String baseUrl, List<INameValuePair> params) {
		super(baseUrl, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		FavoriteUpdateTimeResult result = new FavoriteUpdateTimeResult();
		result.count = Common.decodeJSONInt(jObj, "count");
		// The timestamp is decoded as a long, the same way the list and delete requests read
		// update_date.
		result.updateTime = Common.decodeJSONLong(jObj, "update_date");
		return result;
	}

	

}
