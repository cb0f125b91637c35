/*
 * Decodes a chart's base data from JSON into a serializable holder: its name, images, top three
 * song names, share link and day, week and month intros.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//榜单基础信息
public class RankingBaseInfo implements Serializable{
	
//	"intro_day": 榜单热门说明(日榜)
//	"intro_week": 榜单热门说明(周榜)
//	"intro_month": 榜单热门说明(月榜)
//	"intro": 榜单介绍
	public String id;
	public String name;
	public String listImgUrl;
	public String imgUrl;
	public String ranking1;
	public String ranking2;
	public String ranking3;
	public String share_url;
	public String intro;
	public String intro_day;
	public String intro_week;
	public String intro_month;
	public String headerImgUrl;
	
	public static RankingBaseInfo decodeWithJSON(JSONObject json) throws JSONException {
		RankingBaseInfo info = new RankingBaseInfo();
		// type_id, type_name and the three music_name keys are read with getString, so any missing
		// one throws JSONException.
		info.id = json.getString("type_id");
		info.name = json.getString("type_name");
		info.listImgUrl = Common.decodeImageUrlWithJSON(json, "icon_img");
		info.imgUrl = Common.decodeImageUrlWithJSON(json, "ranklist_img");
		// A song name equal to the text "null" becomes an empty string; otherwise its rank is
		// prefixed, so "Rain" in music_name1 gives "1、Rain".
		info.ranking1 = json.getString("music_name1").equals("null") ? "" : "1、"+json.getString("music_name1");;
		info.ranking2 = json.getString("music_name2").equals("null") ? "" : "2、"+json.getString("music_name2");;
		info.ranking3 = json.getString("music_name3").equals("null") ? "" : "3、"+json.getString("music_name3");;
		info.share_url = Common.decodeJSONString(json, "share_url");
		info.intro = Common.decodeJSONString(json, "intro");
		info.intro_day = Common.decodeJSONString(json, "intro_day");
		info.intro_week = Common.decodeJSONString(json, "intro_week");
		info.intro_month = Common.decodeJSONString(json, "intro_month");
		// headerImgUrl comes from "img", which is a different key from the "ranklist_img" used for
		// imgUrl.
		info.headerImgUrl = Common.decodeImageUrlWithJSON(json, "img");
		return info;
	}

}
