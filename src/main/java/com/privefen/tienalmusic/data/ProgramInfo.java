/*
 * Decodes a program's intro, images, date and share link from JSON into a serializable holder.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramInfo  implements Serializable{
	
	public String intro;//"introduce":"简介",    
	public String imgUrl;//"img":"图片",    
	public String date;//"date":"时间",    
	public String shareImgUrl;//"share_img":"平台页分享图片",    
	public String shareUrl;//"share_url":"平台页分享链接",    
	public String headerImgUrl;//"head_img":"详情页顶部栏图片",
	
	public static ProgramInfo decodeWithJSON(JSONObject json) throws JSONException {
		ProgramInfo info = new ProgramInfo();
		info.intro = Common.decodeJSONString(json, "introduce");
		info.imgUrl = Common.decodeImageUrlWithJSON(json, "img");
		long dateMillis = Common.decodeJSONLong(json, "date");
		// "date" is epoch milliseconds; at 0 or below the date field stays null, unlike
		// PartnerPeriods, which stores an empty string.
		if (dateMillis>0) {
			info.date = Common.converDayTime(new Date(dateMillis));
		}
		info.shareImgUrl = Common.decodeImageUrlWithJSON(json, "share_img");
		// The share link goes through Common.decodeShareUrlWithJSON, while the three image keys
		// use Common.decodeImageUrlWithJSON.
		info.shareUrl = Common.decodeShareUrlWithJSON(json, "share_url");
		info.headerImgUrl = Common.decodeImageUrlWithJSON(json, "head_img");
		return info;
	}

}
