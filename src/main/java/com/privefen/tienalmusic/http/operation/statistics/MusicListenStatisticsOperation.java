/*
 * Builds the request that reports a listen of one track. The factory sends the track id under a
 * single key to its own dedicated endpoint. No response fields are read, and parsing always
 * produces an empty string.
 */
package com.privefen.tienalmusic.http.operation.statistics;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicListenStatisticsOperation extends VelvanorHttpOperation {
	public static MusicListenStatisticsOperation create(String musicId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// This is the only field in the body, so the endpoint alone identifies which statistic is
		// being reported.
		bodys.add(new TBasicNameValuePair("music_listen", musicId));
		return new MusicListenStatisticsOperation("https://lb.music-service.example/music_manage/statistics_json/musicListen.json", bodys);
	}
	
	protected MusicListenStatisticsOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		return "";
	}

}
