/*
 * Decodes a paged video-poll response into a PageInfo subclass. Image and share URLs come from the
 * top level, paging counts and the video list from the nested kbtvMvInfoList object, and the
 * introduction text from rankExplain. Only decodeJSON fills fields here, so the other fields stay
 * null unless set elsewhere.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPollInfo extends PageInfo implements Serializable {
	private static final long serialVersionUID = 2779227304215681902L;
	
	public String shareUrl; //分享地址
	public String headerImgUrl; //头像
	public String imgUrl; //图片
	public String introduce; //介绍
	public String periods; //期数
	public ArrayList<VelvanorVideoInfo> mvList;
	public String shareImageUrl; //分享图片
	
	/**
	 * 解析JSON数据
	 * @param jsonObj
	 */
	public static VideoPollInfo decodeJSON(JSONObject jsonObj) throws JSONException {
		// A null input yields null rather than an empty object.
		if (jsonObj == null) {
			return null;
		}
		VideoPollInfo pollData = new VideoPollInfo();
        // has() only checks that the key is present, so a key mapped to JSON null is still read.
        if (jsonObj.has("imgUrl")) pollData.imgUrl = jsonObj.getString("imgUrl");
        if (jsonObj.has("shareUrl")) pollData.shareUrl = jsonObj.getString("shareUrl");
        // kbtvMvInfoList and rankExplain must both be objects in the response, because org.json's
        // getJSONObject throws JSONException otherwise and aborts the whole decode.
        JSONObject json = jsonObj.getJSONObject("kbtvMvInfoList");
        if (json != null) {
			pollData.totalRow = Common.decodeJSONInt(json, "totalRow");
			pollData.totalPage = Common.decodeJSONInt(json, "totalPage");
			// mvList stays null when list is absent or JSON null.
			if (!json.isNull("list")) {
				pollData.mvList = VelvanorVideoInfo.decodeJSONArray_V2(json.getJSONArray("list"));
			}
			
		}
        JSONObject rankExplain = jsonObj.getJSONObject("rankExplain");
        if (rankExplain != null) {
        	pollData.introduce = rankExplain.getString("content");
        }
        return pollData;
	}
}
