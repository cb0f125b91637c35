/*
 * Decodes a news or image entry from JSON at two depths. The base fields are always read; with
 * more set, it also reads author, details, cover image and attached music and video lists.
 * isWebNews treats an entry as an external link only when its type is 1 and a URL is present.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻/影像数据
 */
public class NewsInfo implements Serializable {

	public String id;
	public String title;
	public String listImgUrl;
	public String date;
	public String introduce;
	public String newsUrl;
	public int newsType;// 新闻类型（0：无类型，1：外链(web_url)）

	public String author;

	public String detail;

	/**
	 * 封面图片；当图文没有图片时，显示该图片
	 */
	public String imageUrl;

	public String newsInfoImageUrl;

	public String shareUrl;

	/**
	 * Starts at 21; the decoder never changes it.
	 */
	public int moduleType = 21;

	public ArrayList<VelvanorMusicInfo> musicList;
	public ArrayList<VelvanorVideoInfo> videoList;

	public ArrayList<PhotoInfo> photoList;
	
	/**
	 * For example, newsType 1 with an empty newsUrl returns false, as does any other type with a
	 * URL.
	 */
	public boolean isWebNews(){
		return newsType == 1 && !TextUtils.isEmpty(newsUrl);
	}

	public static NewsInfo decodeWithJSON(JSONObject json_news, boolean more) throws JSONException {
		if (json_news == null) {
			return null;
		}
		NewsInfo newsInfo = new NewsInfo();
		// "id" is required: getString throws JSONException when it is missing, while the other
		// keys go through the Common helpers.
		newsInfo.id = json_news.getString("id");
		newsInfo.title = Common.decodeJSONString(json_news, "title");
		long time = Common.decodeJSONLong(json_news, "time_view");
		if (time > 0) {
			newsInfo.date = Common.converDayTime(new Date(time));
		}
		newsInfo.listImgUrl = Common.decodeImageUrlWithJSON(json_news, "ico_img");
		newsInfo.introduce = Common.decodeJSONString(json_news, "intro");
		
		newsInfo.newsUrl = Common.decodeJSONString(json_news, "news_url");
		newsInfo.newsType = Common.decodeJSONInt(json_news, "news_type");
		
		newsInfo.shareUrl = Common.decodeImageUrlWithJSON(json_news, "share_url");

		if (more) {
			newsInfo.author = Common.decodeJSONString(json_news, "author_name");
			newsInfo.detail = Common.decodeJSONString(json_news, "details");
			newsInfo.imageUrl = Common.decodeImageUrlWithJSON(json_news, "news_img");
			
			// length() is called on the result directly, so decodeJSONArray must return an array
			// here. musicList and videoList stay null, not empty, when their arrays have no
			// entries. Items the decoders return as null are dropped.
			JSONArray listAudios = Common.decodeJSONArray(json_news, "music_list");
			if (listAudios.length() > 0) {
				newsInfo.musicList = new ArrayList<VelvanorMusicInfo>();
				for (int i = 0; i < listAudios.length(); i++) {
					JSONObject audio = listAudios.getJSONObject(i);
					VelvanorMusicInfo info = VelvanorMusicInfo.decodeWithJSON(audio);
					if (info != null) {
						newsInfo.musicList.add(info);
					}
				}
			}

			JSONArray listVideos = Common.decodeJSONArray(json_news, "video_list");
			if (listVideos.length() > 0) {
				newsInfo.videoList = new ArrayList<VelvanorVideoInfo>();
				for (int i = 0; i < listVideos.length(); i++) {
					JSONObject video = listVideos.getJSONObject(i);
					VelvanorVideoInfo info = VelvanorVideoInfo.decodeWithJSON(video);
					if (info != null) {
						newsInfo.videoList.add(info);
					}
				}
			}

		}
		return newsInfo;
	}
}
