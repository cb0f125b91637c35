/*
 * Sends the given value as the music_recommend parameter to the recommendation endpoint. The reply
 * body is not decoded into any data.
 */
package com.privefen.tienalmusic.http.operation.music;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicRecommendOperation extends VelvanorHttpOperation {
	
	public static MusicRecommendOperation create(String musicRecommend) {
		String url = "https://api.musicapp.example/music_manage/statistics_json/musicRecommendJson.json";
		List< INameValuePair > params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("music_recommend", musicRecommend));
		return new MusicRecommendOperation(url, params);
	}
	
	protected MusicRecommendOperation(String httpUrl,
			List<INameValuePair> params) {
		super(httpUrl, params);
	}
	
	/**
	 * Returns an empty string whatever the response holds, so the result carries no data from the
	 * reply.
	 */
	@Override
	protected Object parseRespData(final JSONObject json) throws JSONException{
		return "";
	}
}
