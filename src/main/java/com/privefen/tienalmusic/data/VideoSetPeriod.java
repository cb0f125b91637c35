/*
 * Decodes one period of a video album: its id, an optional main video and, outside list mode, its
 * part videos, all decoded through VelvanorVideoInfo.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//分期视频源数据
public class VideoSetPeriod implements Serializable {
	public String periodId; //视频ID
	public VelvanorVideoInfo mainVideoInfo; //视频信息
	public ArrayList<VelvanorVideoInfo> videoPartList;//上下累视频信息
	
	
	/**
	 * 解析JSON数据
	 * @param jsonObject, islist
	 * @return VideoSetPeriod
	 */
	public static VideoSetPeriod decodeWithJSON(JSONObject jsonObject, boolean islist) throws JSONException {
		VideoSetPeriod videoSetData = new VideoSetPeriod();
		videoSetData.periodId = jsonObject.getString("id");
		// The main video is decoded only when Common reports the video key usable; otherwise
		// mainVideoInfo stays null.
		if (Common.isJSONAvailable(jsonObject, "video")) {
			videoSetData.mainVideoInfo = VelvanorVideoInfo.decodeWithJSON(jsonObject.getJSONObject("video"));
		}
		if (!islist) {
			videoSetData.videoPartList = new ArrayList<VelvanorVideoInfo>();
			JSONArray array = Common.decodeJSONArray(jsonObject, "part_video");
			for (int i=0;i<array.length();i++) {
				VelvanorVideoInfo videoInfo = VelvanorVideoInfo.decodeWithJSON(array.getJSONObject(i));
				videoSetData.videoPartList.add(videoInfo);
			}
			
		}
		
		return videoSetData;
	}

}
