/*
 * Requests a ranking for one source, given by a type and an id, capped at 20 entries. It decodes
 * the whole reply through LivingRankingInfo.decodeWithJSONNew. Every query value is written into
 * the relative path, so the parameter list stays empty.
 */
package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.data.LivingRankingInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingListOperation extends VelvanorHttpOperationNew{


	public static RankingListOperation create(String from_type, String from_id ){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// from_type and from_id are appended unencoded and must already be safe inside a query
		// string.
		StringBuffer strBuf = new StringBuffer("coin/topconsum?from_type=");
		strBuf.append(from_type);
		strBuf.append("&from_id=");
		strBuf.append(from_id);
		strBuf.append("&top_number=");
		// The cap is fixed here and callers cannot change it.
		strBuf.append(String.valueOf(20));
    	return new RankingListOperation(strBuf.toString(), param);
	}
	
	protected RankingListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		return LivingRankingInfo.decodeWithJSONNew(json);
	}
	
}
