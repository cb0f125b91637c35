/*
 * Fetches the listen-what list with no query parameters and hands the whole reply to
 * MusicListInfo.decodeWithJSON.
 */
package com.privefen.tienalmusic.http.operation.music;

import com.privefen.tienalmusic.data.MusicListInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicWeListenOperation extends VelvanorHttpOperation {
	
	public static MusicWeListenOperation create() {
		String url = "https://api.musicapp.example/music_manage/statistics_json/listenWhatJson.json";
		List< INameValuePair > params = null;
		return new MusicWeListenOperation(url, params);
	}
	
	protected MusicWeListenOperation(String httpUrl,
			List<INameValuePair> params) {
		super(httpUrl, params);
	}
	
	@Override
	protected Object parseRespData(final JSONObject json) throws JSONException{
		// Totals are fixed at one row and one page, because this reply is handled as a single
		// unpaged list whatever it contains.
		mTotalRow = 1;
		mTotalPage = 1;
		return MusicListInfo.decodeWithJSON(json);
	}
}
