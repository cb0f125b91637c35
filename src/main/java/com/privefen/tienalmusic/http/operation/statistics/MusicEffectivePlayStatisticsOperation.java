/*
 * Builds the request that reports an effective play of one track. Its body holds a single field
 * carrying the track id, sent to an endpoint used by no other operation here. The reply is not
 * decoded and always parses to an empty string.
 */
package com.privefen.tienalmusic.http.operation.statistics;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicEffectivePlayStatisticsOperation extends VelvanorHttpOperation {
	public static MusicEffectivePlayStatisticsOperation create(String musicId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// There is no type field here, unlike the download, ring and share reports, because this
		// endpoint is dedicated to one counter.
		bodys.add(new TBasicNameValuePair("music_effectiveplay", musicId));
		return new MusicEffectivePlayStatisticsOperation("https://lb.music-service.example/music_manage/statistics_json/musicEffectiveplayJson.json", bodys);
	}
	
	protected MusicEffectivePlayStatisticsOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		return "";
	}

}
