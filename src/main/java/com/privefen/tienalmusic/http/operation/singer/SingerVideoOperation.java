/*
 * Lists one singer's videos. create sends the singer id with the page number and a fixed page size
 * of 30. parseRespData reads total_record and total_page from video_page into the inherited paging
 * fields, then decodes each list entry into a VelvanorVideoInfo.
 */
package com.privefen.tienalmusic.http.operation.singer;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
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
 * 根据歌手查询 视频列表 接口
 */
public class SingerVideoOperation extends VelvanorHttpOperation{

	public static SingerVideoOperation create(String singerId, int page) {
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
		// Unlike the track list operation, singer_id is added here even when it is empty or null.
		nameValuePairs.add(new TBasicNameValuePair("singer_id", singerId));
		nameValuePairs.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		nameValuePairs.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		String uri = "https://lb.musicapp.example/music_manage/video_json/videoBySingerIdJson.json";
		return new SingerVideoOperation(uri, nameValuePairs);
	}
	
	protected SingerVideoOperation(String uri,
			List<INameValuePair> nameValuePairs) {
		super(uri, nameValuePairs);
	}

	protected Object parseRespData(JSONObject jObj)
			throws JSONException {
		ArrayList<VelvanorVideoInfo> results = null;
		jObj = jObj.getJSONObject("video_page");
		mTotalRow = Common.decodeJSONInt(jObj, "total_record");
		mTotalPage = Common.decodeJSONInt(jObj, "total_page");
		// A missing list leaves the result null. Entries that decode to null are skipped, so
		// results can hold fewer items than the page sent.
		JSONArray jArray = Common.decodeJSONArray(jObj, "list");
		if (jArray != null) {
			results = new ArrayList<VelvanorVideoInfo>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jTempObj = (JSONObject) jArray.get(i);
				VelvanorVideoInfo videoInfo = VelvanorVideoInfo
						.decodeWithJSON(jTempObj);
				if (videoInfo != null) {
					results.add(videoInfo);
				}
			}
		}
		return results;
	}
}
