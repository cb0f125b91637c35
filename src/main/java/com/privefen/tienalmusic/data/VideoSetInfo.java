/*
 * Decodes a video album: its images and text and, when asked, its list of period entries, each
 * decoded through VideoSetPeriod in list mode. The isFromAlbum flag chooses between a light decode
 * and one that also walks video_set_periods.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//视频专辑
public class VideoSetInfo implements Serializable {
	public String id; //视频专辑id
	public String listImgUrl; //视频专辑描述图片
	public String imgUrl; //视频封面
	public String intro; //视频专辑描述
	public String name; //专辑主题
	public ArrayList<VideoSetPeriod> periodsVideoList; //分期视频源数据
	
	
	/**
	 * 解析JSON数据
	 * @param jsonObject
	 * @return VideoSetInfo
	 */
	public static VideoSetInfo decodeWithJSON(JSONObject jsonObject, boolean isFromAlbum) throws JSONException {
		VideoSetInfo videoInfo = new VideoSetInfo();
		videoInfo.id = jsonObject.getString("id");
		videoInfo.listImgUrl = Common.decodeImageUrlWithJSON(jsonObject, "img_url_zip");
		videoInfo.imgUrl = Common.decodeImageUrlWithJSON(jsonObject, "img_url");
		videoInfo.intro = Common.decodeJSONString(jsonObject, "intro");
		videoInfo.name = jsonObject.getString("name");
		if (!isFromAlbum) {
			JSONArray array = Common.decodeJSONArray(jsonObject, "video_set_periods");
			// An empty array leaves periodsVideoList null instead of an empty list, so readers
			// must null-check it.
			if (array.length() > 0) {
				videoInfo.periodsVideoList = new ArrayList<VideoSetPeriod>();
				for (int i=0;i<array.length();i++) {
					JSONObject object = array.getJSONObject(i);
					// Passing true means each period gets its main video but no part videos.
					VideoSetPeriod videoSetPeriod = VideoSetPeriod.decodeWithJSON(object, true);
					videoInfo.periodsVideoList.add(videoSetPeriod);
				}
			}			
		}
		
		
		return videoInfo;
	}

}
