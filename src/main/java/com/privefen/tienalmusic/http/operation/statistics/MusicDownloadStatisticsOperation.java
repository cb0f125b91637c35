/*
 * Builds the request that reports one download of a track: the static factory puts a fixed type
 * marker and the track id into the form body and points it at a fixed endpoint. The response
 * content is never read, and parsing always yields an empty string.
 */
package com.privefen.tienalmusic.http.operation.statistics;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicDownloadStatisticsOperation extends VelvanorHttpOperation {
	public static MusicDownloadStatisticsOperation create(String musicId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// Download, ring and share reports all post to the same endpoint. This type value,
		// together with the field name on the next line, is the only thing in the body that tells
		// them apart.
		bodys.add(new TBasicNameValuePair("type", "download"));
		bodys.add(new TBasicNameValuePair("music_download", musicId));
		return new MusicDownloadStatisticsOperation("https://lb.music-service.example/music_manage/statistics_json/musicSatisticsJson.json", bodys);
	}
	
	protected MusicDownloadStatisticsOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		return "";
	}

}
