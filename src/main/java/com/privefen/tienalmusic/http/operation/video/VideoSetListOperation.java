/*
 * Requests one page of video sets, 20 per page, and returns the decoded sets as a list.
 * parseRespData reads the "video_set_page" object and copies its record and page totals into the
 * inherited counters. It then decodes each list entry with the flag true, the opposite of the
 * value the set detail operation passes.
 */
package com.privefen.tienalmusic.http.operation.video;

import com.privefen.tienalmusic.data.VideoSetInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSetListOperation extends VelvanorHttpOperation {
	public static VideoSetListOperation create(int currentPage) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currentPage)));
		params.add(new TBasicNameValuePair("page_size", String.valueOf(20)));


		return new VideoSetListOperation(
				"https://lb.mediaservice.example/media_manage/video_json/videoSetPageJson.json", params);
	}

	protected VideoSetListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject dataJson)throws JSONException
			 {
		// getJSONObject throws JSONException when "video_set_page" is missing, and the method then
		// exits before touching the counters.
		JSONObject page = dataJson.getJSONObject("video_set_page");

		mTotalRow = Common.decodeJSONInt(page, "total_record");
		mTotalPage = Common.decodeJSONInt(page, "total_page");

		// Stays null when the page has no usable "list", so callers get null rather than an empty
		// list. Entries that decode to null are skipped. An entry that is not a JSON object fails
		// the cast with ClassCastException.
		ArrayList<VideoSetInfo> items = null;
		JSONArray listArray = Common.decodeJSONArray(page, "list");
		if (listArray != null) {
			items = new ArrayList<VideoSetInfo>();
			for (int i = 0; i < listArray.length(); i++) {
				VideoSetInfo setInfo = VideoSetInfo
						.decodeWithJSON((JSONObject) listArray.get(i), true);
				if (setInfo != null) {
					items.add(setInfo);
				}
			}
		}

		return items;
	}

}
