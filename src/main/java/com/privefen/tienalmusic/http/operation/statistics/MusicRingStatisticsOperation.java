/*
 * Builds the request that reports a ring use of one track. It shares its endpoint with the
 * download and share reports and is told apart by a fixed type marker plus its own id key. The
 * reply is never decoded and parses to an empty string.
 */
package com.privefen.tienalmusic.http.operation.statistics;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicRingStatisticsOperation extends VelvanorHttpOperation {
	public static MusicRingStatisticsOperation create(String musicId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// The value "ring" matches the key music_ring below. Changing only one of the two leaves a
		// body whose type and id key disagree.
		bodys.add(new TBasicNameValuePair("type", "ring"));
		bodys.add(new TBasicNameValuePair("music_ring", musicId));
		return new MusicRingStatisticsOperation("https://lb.music-service.example/music_manage/statistics_json/musicSatisticsJson.json", bodys);
	}
	
	protected MusicRingStatisticsOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		return "";
	}

}
