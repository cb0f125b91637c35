/*
 * Decodes the video main page into two flat lists. Each "video_main" group has a "dic" and a
 * "video_entity_list"; every entity becomes one VideoTypeList that pairs the group's dic with the
 * entity's own dic and its decoded videos. Video sets come from "video_set".
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoSetInfo;
import com.privefen.tienalmusic.data.VideoTypeList;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMainPageResult {

	public ArrayList<VideoTypeList> dataList;
	public ArrayList<VideoSetInfo> videoSetList;
	
	public static VideoMainPageResult decodeWithJSON(JSONObject jsonObj) throws JSONException {
		VideoMainPageResult pageData = new VideoMainPageResult();
		// Both lists are created before any decoding, so after a normal return they are present,
		// though possibly empty.
		pageData.dataList = new ArrayList<VideoTypeList>();
		JSONArray videoMainArr = Common.decodeJSONArray(jsonObj, "video_main");
		if (videoMainArr.length() > 0) {
			for (int i = 0; i < videoMainArr.length(); ++i) {
				JSONObject mainObj = videoMainArr.getJSONObject(i);
				JSONObject mainDic = mainObj.getJSONObject("dic");
				JSONArray entityArr = Common.decodeJSONArray(mainObj, "video_entity_list");
				// Example: groups with three and two entities yield five entries, and the first
				// three all decode their mDataType from the first group's dic.
				for (int j = 0; j < entityArr.length(); ++j) {
					VideoTypeList listData = new VideoTypeList();
					JSONObject entityObj = entityArr.getJSONObject(j);
					JSONObject entityDic = entityObj.getJSONObject("dic");
					listData.mDataType = KeyValueData.decodeWithJSON(mainDic);
					listData.kvData = KeyValueData.decodeWithJSON(entityDic);
					listData.videoList = new ArrayList<VelvanorVideoInfo>();
					JSONArray videoArr = Common.decodeJSONArray(entityObj, "video_list");
					for (int m = 0; m < videoArr.length(); ++m) {
						VelvanorVideoInfo videoInfo = VelvanorVideoInfo.decodeWithJSON(videoArr.getJSONObject(m));
						// Decoded videos are added as returned, with no null filtering, unlike the
						// paged results.
						listData.videoList.add(videoInfo);
					}
					pageData.dataList.add(listData);
				}
			}			
		}
		pageData.videoSetList = new ArrayList<VideoSetInfo>();
		JSONArray setArr = Common.decodeJSONArray(jsonObj, "video_set");
		if (setArr.length() > 0) {
			for (int i = 0; i < setArr.length(); ++i) {
				VideoSetInfo setData = VideoSetInfo.decodeWithJSON(setArr.getJSONObject(i), true);
				pageData.videoSetList.add(setData);
			}
		}
		
		return pageData;
	}
}
