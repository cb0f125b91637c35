/*
 * Requests one page of videos filtered by kind, type and optional style, and decodes the reply
 * into a result holding the video list, the type key from the response and a map of video types
 * keyed by name. create builds the query. parseRespData reads the "video_page" object first and
 * copies its record and page totals into the inherited counters. It then decodes the list entries
 * and finally builds the type catalogue from "video_type".
 */
package com.privefen.tienalmusic.http.operation.video;

import android.text.TextUtils;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.QueryVideoWithTypeResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListOperation extends VelvanorHttpOperation {
	public static VideoListOperation create(String videoKind, int type,
			String videoStyle, int currentPage) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// The kind is left out only when it is null, whereas the style below is left out when it
		// is null or empty.
		if (videoKind != null) {
			params.add(new TBasicNameValuePair("video_kind", videoKind));
		}
		params.add(new TBasicNameValuePair("type", String.valueOf(type)));
		
		if (!TextUtils.isEmpty(videoStyle)) {
			params.add(new TBasicNameValuePair("video_style", videoStyle));
		}
		
		params.add(new TBasicNameValuePair("current_page", String
				.valueOf(currentPage)));
		// The page size is fixed at 20, so callers choose only the page number.
		params.add(new TBasicNameValuePair("page_size",
				String.valueOf(20)));

		return new VideoListOperation(
				"https://lb.mediaservice.example/media_manage/video_json/videoForTypeJson.json",
				params);
	}

	protected VideoListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject dataJson)
			throws JSONException  {
		QueryVideoWithTypeResult qr = new QueryVideoWithTypeResult();

		JSONObject page = dataJson.getJSONObject("video_page");

		mTotalRow = Common.decodeJSONInt(page, "total_record");
		mTotalPage = Common.decodeJSONInt(page, "total_page");

		JSONArray listArray = Common.decodeJSONArray(page, "list");
		// qr.videoList is assigned only when an array comes back. Entries that decode to null are
		// dropped, so the list can be shorter than the array. An entry that is not a JSON object
		// fails the cast with ClassCastException rather than JSONException.
		if (listArray != null) {
			qr.videoList = new ArrayList<VelvanorVideoInfo>();
			for (int i = 0; i < listArray.length(); i++) {
				VelvanorVideoInfo videoInfo = VelvanorVideoInfo
						.decodeWithJSON((JSONObject) listArray.get(i));
				if (videoInfo != null) {
					qr.videoList.add(videoInfo);
				}
			}
		}

		qr.key = Common.decodeJSONString(dataJson, "type");
		
		// Video types keyed by name, in server order
		JSONArray jsArray = dataJson.getJSONArray("video_type");
		// getJSONArray throws JSONException when "video_type" is absent. An empty array leaves
		// qr.keyMap unassigned.
		if (jsArray.length() > 0) {
			int len = jsArray.length();
			qr.keyMap = new LinkedHashMap<String, KeyValueData>();
			for (int i=0; i<len; ++i) {
				JSONObject js = jsArray.getJSONObject(i);
				
				String key = Common.decodeJSONString(js, "name");
				KeyValueData kv = KeyValueData.decodeWithJSON(js);
				
				// For a duplicate name, the later entry replaces the value, while LinkedHashMap
				// keeps the key at its first insertion position.
				qr.keyMap.put(key, kv);
			}
		}
		

		return qr;
	}

}
