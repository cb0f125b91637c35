/*
 * Requests a member's music statistics one page at a time and turns the music_statistics_page
 * object of the reply into a list of MusicStatisticsInfo. create builds the query from the member
 * id and the page number, with a fixed page size. parseRespData first stores the server's total
 * record and page counts in the inherited paging fields, then decodes the list.
 */
package com.privefen.tienalmusic.http.operation.singer;

import com.privefen.tienalmusic.data.MusicStatisticsInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐统计信息接口
 */
public class MusicStatisticsInfoOperation extends VelvanorHttpOperation {

	public static MusicStatisticsInfoOperation create(int uid, int page) {
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
		nameValuePairs.add(new TBasicNameValuePair("member_id", String
				.valueOf(uid)));
		nameValuePairs.add(new TBasicNameValuePair("current_page", String
				.valueOf(page)));
		// Page size is not a caller choice: every request asks for 20 rows, and the caller only
		// picks current_page.
		nameValuePairs.add(new TBasicNameValuePair("page_size", String
				.valueOf(20)));
		String uri = "https://lb.musicapp.example/music_manage/singer_json/singerMusicStatisticsJson.json";
		return new MusicStatisticsInfoOperation(uri, nameValuePairs);
	}

	protected MusicStatisticsInfoOperation(String uri,
			List<INameValuePair> nameValuePairs) {
		super(uri, nameValuePairs);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		ArrayList<MusicStatisticsInfo> results = null;
		jObj = jObj.getJSONObject("music_statistics_page");
		mTotalRow = Common.decodeJSONInt(jObj, "total_record");
		mTotalPage = Common.decodeJSONInt(jObj, "total_page");
		JSONArray jArray = Common.decodeJSONArray(jObj, "list");
		// Without a list array the result stays null rather than an empty list. Entries that
		// decode to null are dropped, so the list can hold fewer items than the page sent.
		if (jArray != null) {
			results = new ArrayList<MusicStatisticsInfo>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jTempObj = (JSONObject) jArray.get(i);
				MusicStatisticsInfo info = MusicStatisticsInfo
						.decodeWithJSON(jTempObj);
				if (info != null) {
					results.add(info);
				}
			}
		}
		return results;
	}
}
