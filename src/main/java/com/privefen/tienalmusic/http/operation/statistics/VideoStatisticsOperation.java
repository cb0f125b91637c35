/*
 * Builds a statistics report for a video item. Unlike the music reports, the caller chooses the
 * type value, so one endpoint serves several actions. The reply is ignored and always parses to an
 * empty string.
 */
package com.privefen.tienalmusic.http.operation.statistics;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatisticsOperation extends VelvanorHttpOperation {
	/**
	 * The action string is passed straight through as the type field without checking. Any value
	 * the server does not expect is still sent as is.
	 */
	public static VideoStatisticsOperation create(String action, String itemId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		bodys.add(new TBasicNameValuePair("type", action));
		bodys.add(new TBasicNameValuePair("video_statistics", itemId));
		return new VideoStatisticsOperation("https://lb.music-service.example/music_manage/statistics_json/videoSatisticsJson.json", bodys);
	}
	
	protected VideoStatisticsOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		return "";
	}

}
