/*
 * Decodes a daily recommendation detail. "music_list" holds a JSON array encoded as a string,
 * which is parsed a second time into tracks. The intro, images, share URL and date come from the
 * nested "info" object. Both keys are required, since getString and getJSONObject throw
 * JSONException when they are missing.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日推荐详情数据
 */
public class MusicListInfo {

	public ArrayList<VelvanorMusicInfo> musicList;
	public String intro;
	public String imgUrl;
	public String date;
	public String shareImgUrl;
	public String shareUrl;
	public String headerImgUrl;
	
	public static MusicListInfo decodeWithJSON(JSONObject jo) throws JSONException{
		MusicListInfo listInfo = new MusicListInfo();
		
		String musicListText = jo.getString("music_list");
		JSONArray ja = new JSONArray(musicListText);
		listInfo.musicList = new ArrayList<VelvanorMusicInfo>();
		// Tracks the music decoder returns as null are dropped, so musicList may be shorter than
		// the array.
		for(int i = 0; i < ja.length(); i++){
			VelvanorMusicInfo info = VelvanorMusicInfo.decodeWithJSON((JSONObject)ja.get(i));
			if(info != null){
				listInfo.musicList.add(info);
			}
		}
		
		JSONObject infoJson = jo.getJSONObject("info");
		listInfo.intro = Common.decodeJSONString(infoJson, "introduce");
		listInfo.imgUrl = Common.decodeImageUrlWithJSON(infoJson, "img");;
		long time = Common.decodeJSONLong(infoJson, "date");
		// A date of zero or below leaves date null rather than formatting a time at or before the
		// epoch.
		if(time > 0){
			listInfo.date = Common.converDayTime(new Date(time));
		}
		listInfo.shareImgUrl = Common.decodeImageUrlWithJSON(infoJson, "share_img");
		listInfo.shareUrl = Common.decodeShareUrlWithJSON(infoJson, "share_url");
		listInfo.headerImgUrl = Common.decodeImageUrlWithJSON(infoJson, "head_img");
		return listInfo;
	}
	
}
