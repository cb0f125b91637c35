/*
 * Turns an event JSON object into an EventInfo through the static decodeWithJSON, using Common
 * helpers for optional string, int, long, image-URL and array fields. A brief decode fills only
 * the list-level fields. A full decode also fills image, share, venue, contact, video and music
 * data, handing nested objects to VelvanorVideoInfo and VelvanorMusicInfo. Start and end times
 * become formatted strings during decoding, so the raw timestamps are not kept.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo implements Serializable{
	public String id;								// 活动id
	public String name;								// 活动名
	public String intro;							// 简介
	public String iconImg;							// 图标
	public String eventImg;							// 活动图片
	public String startTime;						// 开始时间
	public String endTime;							// 结束时间
	public String address;							// 赛事地点名
	public String cdPrice;							// cd价格
	public String ticketPrice;						// 票的价格
	public String ticketInformation;				// 购票须知
	public String tel;								// 电话
	public String sponsor;							// 主办方
	public String details;							// 活动详情
	public int detailsType;							// 详情类型
	public String videoId;							// 视频Id
	/**
	 * Stays null after a brief decode, or when "video" is absent or JSON null.
	 */
	public VelvanorVideoInfo videoInfo;				// 视频详情(不一定有)
	public String goodId;
	public String hotFlag;							//热门标识
	public boolean isExpired;						// 是否过期
	public boolean isShowButton;
	public ArrayList<VelvanorMusicInfo> musicList;	// 音乐列表(不一定有)
	/**
	 * Filled from "site_coord_x" in a full decode and kept as the raw string; latitude comes from
	 * "site_coord_y" the same way.
	 */
	public String longitude;						// 经度
	public String latitude;							// 纬度
	
	public String shareUrl;							// 分享的链接
	public int shareNum;							// 分享的数量

	/**
	 * With isBrief true, every field in the !isBrief block keeps its default of null or 0. "id"
	 * and "name" are read with getString, so a missing key throws JSONException; the other keys go
	 * through Common helpers.
	 */
	public static EventInfo decodeWithJSON(JSONObject object, boolean isBrief) throws JSONException{
		EventInfo info = new EventInfo();
		info.id = object.getString("id");
		info.hotFlag = Common.decodeJSONString(object, "top_flg"); // 热门活动标识
		info.details = Common.decodeJSONString(object, "details");
		info.detailsType = Common.decodeJSONInt(object, "details_type");
		// The long is passed straight to Date, which reads it as milliseconds since the epoch, so
		// a value counted in seconds would land shortly after the epoch.
		info.endTime = Common.converDayTime(new Date(Common.decodeJSONLong(object, "end_time")));
		info.startTime = Common.converDayTime(new Date(Common.decodeJSONLong(object, "start_time")));
		info.iconImg = Common.decodeImageUrlWithJSON(object, "icon_img");
		info.intro = Common.decodeJSONString(object, "intro");
		info.ticketInformation = Common.decodeJSONString(object, "ticket_notice");
		// isExpired is false when "is_expired" decodes to 0 and true for any other value.
		info.isExpired = (Common.decodeJSONInt(object, "is_expired") != 0);
		info.name = object.getString("name");
		info.cdPrice = Common.decodeJSONString(object, "CD_price");
		info.ticketPrice = Common.decodeJSONString(object, "ticket_price");
		info.goodId = Common.decodeJSONString(object, "goods_id");
		// isShowButton follows goodId: it is true only when "goods_id" decoded to a non-empty
		// string.
		if(!Common.isEmpty(info.goodId)){
			info.isShowButton = true;
		}else{
			info.isShowButton = false;
		}
		if (!isBrief){
			info.eventImg = Common.decodeImageUrlWithJSON(object, "event_img");
			info.shareUrl = Common.decodeJSONString(object,"share_url");
			info.shareNum = Common.decodeJSONInt(object, "share_value");
			info.address = Common.decodeJSONString(object, "site_name");
			info.sponsor = Common.decodeJSONString(object, "sponsor");
			info.tel = Common.decodeJSONString(object, "tel");
			info.videoId = Common.decodeJSONString(object, "video_id");
			info.longitude = Common.decodeJSONString(object, "site_coord_x");
			info.latitude = Common.decodeJSONString(object, "site_coord_y");
			// Both checks are needed because has() alone accepts an explicit JSON null, and
			// getJSONObject would throw on it.
			if (object.has("video") && !object.isNull("video")){
				info.videoInfo = VelvanorVideoInfo.decodeWithJSON(object.getJSONObject("video"));
			}
			if(object.has("music_list") && !object.isNull("music_list")) {
				JSONArray musicArr = Common.decodeJSONArray(object, "music_list");
				int len = musicArr.length();
				// An empty array leaves musicList null rather than an empty list, and entries that
				// decode to null are dropped.
				if (len > 0) {
					info.musicList = new ArrayList<VelvanorMusicInfo>();
					for (int i = 0; i < len; i++) {
						VelvanorMusicInfo item = VelvanorMusicInfo.decodeWithJSON(musicArr.getJSONObject(i));
						if (item != null) {
							info.musicList.add(item);
						}
					}
				}
			}
		}
		return info;
	}
}
