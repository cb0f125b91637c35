/*
 * Uploads a user's favorites to the server. The caller supplies the payload already serialized as
 * one string, which is sent under "collect", and FavoriteResult decodes the reply.
 */
package com.privefen.tienalmusic.http.operation.favorite;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.FavoriteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteUploadOperation extends VelvanorHttpOperation {
	
	public static FavoriteUploadOperation create(String authorId, String data) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", authorId));
		// data is sent as given. This method neither builds nor checks its format.
		params.add(new TBasicNameValuePair("collect", data));
		return new FavoriteUploadOperation("https://lb.velvanor.com/velvanor_manage//user_json/addCollectJson.json", params);
	}

	protected FavoriteUploadOperation(String baseUrl, List<INameValuePair> params) {
		super(baseUrl, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		// The whole response object goes to FavoriteResult, which chooses the keys to read.
		return FavoriteResult.decodeWithJSON(jObj);
	}

	

}
