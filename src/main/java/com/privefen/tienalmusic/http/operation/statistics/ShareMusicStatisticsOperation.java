/*
 * Builds the request that reports one share of a track. The factory writes a fixed type marker and
 * the track id into the form body and targets the endpoint shared with the download and ring
 * reports. Response content is ignored and parsing always returns an empty string.
 */
package com.privefen.tienalmusic.http.operation.statistics;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMusicStatisticsOperation extends VelvanorHttpOperation {
	public static ShareMusicStatisticsOperation create(String musicId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// The pair "share" with music_share is what separates this body from the other two reports
		// posted to the same endpoint.
		bodys.add(new TBasicNameValuePair("type", "share"));
		bodys.add(new TBasicNameValuePair("music_share", musicId));
		return new ShareMusicStatisticsOperation("https://lb.music-service.example/music_manage/statistics_json/musicSatisticsJson.json", bodys);
	}
	
	protected ShareMusicStatisticsOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		return "";
	}

}
