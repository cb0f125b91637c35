/*
 * Asks the server to remove one favorite, identified by the owner's author id, the object id and a
 * numeric type. It returns the "update_date" value from the reply, as decoded by
 * Common.decodeJSONLong.
 */
package com.privefen.tienalmusic.http.operation.favorite;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFavoriteOperation extends VelvanorHttpOperation {
	
	public static DeleteFavoriteOperation create(String authorId, String objectId, int type) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", authorId));
		params.add(new TBasicNameValuePair("object_id", objectId));
		// The type is sent as its decimal string, so type 10 goes out as "10".
		params.add(new TBasicNameValuePair("type", String.valueOf(type)));
		// The path keeps a double slash after "velvanor_manage", and the other favorite requests do
		// the same.
		return new DeleteFavoriteOperation("https://lb.velvanor.com/velvanor_manage//user_json/deleteCollectJson.json", params);
	}

	protected DeleteFavoriteOperation(String baseUrl, List<INameValuePair> params) {
		super(baseUrl, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		// Callers must read the timestamp back out of the untyped Object result.
		return Common.decodeJSONLong(jObj, "update_date");
	}

	

}
