/*
 * Builds the request that fetches one news item by id and turns the reply's news_info object into
 * a NewsInfo. The static create method is the entry point. The base class is handed the URL and
 * parameters, and parseRespData is the hook that converts the parsed reply.
 */
package com.privefen.tienalmusic.http.operation.news;

import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventNewsDetailOperation extends VelvanorHttpOperation {

	public static EventNewsDetailOperation create(String newsId) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("news_id", newsId));
		
		return new EventNewsDetailOperation("https://api.example/velvanor_manage/news_json/newsDetailsJson.json", httpParams);
	}
	
	protected EventNewsDetailOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		JSONObject respData = jsonObject.getJSONObject("news_info");
		if (respData != null) {
			// The detail request passes true to the decoder, while the news list request passes
			// false for each item.
			return NewsInfo.decodeWithJSON(respData,true);
		}
		return null;
	}

}
