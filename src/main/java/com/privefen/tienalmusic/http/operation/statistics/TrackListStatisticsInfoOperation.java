/*
 * Requests the counters for one track list and turns the reply into a statistics object. The
 * factory sends the list id to a query endpoint. Parsing then copies four integer counters from
 * the top level of the reply into the result's fields. Unlike the report operations, this one
 * returns real data.
 */
package com.privefen.tienalmusic.http.operation.statistics;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.TrackListStatistics;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackListStatisticsInfoOperation extends VelvanorHttpOperation {
	public static TrackListStatisticsInfoOperation create(String trackListId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// The list id travels under the server key song_menu_id, not under a name matching
		// trackListId.
		bodys.add(new TBasicNameValuePair("song_menu_id", trackListId));
		return new TrackListStatisticsInfoOperation("https://lb.music-service.example/music_manage/statistics_json/querySongMenuJson.json", bodys);
	}
	
	protected TrackListStatisticsInfoOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		TrackListStatistics info = new TrackListStatistics();
		// Each server key maps to a differently named field: collection_value fills favoriteNum,
		// click_value fills listenNum, comment_value fills discussNum, and recommend_value fills
		// recommendNum. Renaming either side breaks the mapping silently.
		info.favoriteNum = Common.decodeJSONInt(ro, "collection_value");
		info.listenNum = Common.decodeJSONInt(ro, "click_value");
		info.discussNum = Common.decodeJSONInt(ro, "comment_value");
		info.recommendNum = Common.decodeJSONInt(ro, "recommend_value");
		return info;
	}

}
