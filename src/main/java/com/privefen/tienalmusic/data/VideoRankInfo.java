/*
 * Decodes a paged video-ranking response into a PageInfo subclass. Paging counts and videos come
 * from kbtvMvInfoList, the introduction text from rankExplain, and a list of period entries is
 * decoded by KeyValueData. currPeriods and the header and share image fields are not set by this
 * decoder.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRankInfo extends PageInfo implements Serializable {
	public String shareUrl; //分享地址
	public String headerImgUrl; //头像
	public String imgUrl; //图片
	public String introduce; //介绍
	public String shareImageUrl; //分享图片
	public KeyValueData currPeriods;
	public ArrayList<VelvanorVideoInfo> mvList;
	public ArrayList<KeyValueData> periodsList;
	
	
	/**
	 * 解析JSON数据
	 * @param jsonObj
	 */
	public static VideoRankInfo decodeJSON(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;
		}
		VideoRankInfo videoListData = new VideoRankInfo();
        // isNull is true both for an absent key and for a JSON null, so either case leaves the
        // field null.
        if (!jsonObj.isNull("imgUrl")) videoListData.imgUrl = jsonObj.getString("imgUrl");
        if (!jsonObj.isNull("shareUrl")) videoListData.shareUrl = jsonObj.getString("shareUrl");
        
        // kbtvMvInfoList, rankExplain and periodsList are read with the throwing getters, so each
        // must be present with the right type or a JSONException reaches the caller.
        JSONObject json = jsonObj.getJSONObject("kbtvMvInfoList");
        if (json != null) {
			videoListData.totalRow = Common.decodeJSONInt(json, "totalRow");
			videoListData.totalPage = Common.decodeJSONInt(json, "totalPage");
			// mvList stays null when list is missing or null.
			if (!json.isNull("list")) {
				videoListData.mvList = VelvanorVideoInfo.decodeJSONArray_V2(json.getJSONArray("list"));
			}
			
		}
        
        JSONObject rankExplain = jsonObj.getJSONObject("rankExplain");
        if (rankExplain != null) {
        	videoListData.introduce = rankExplain.getString("content");
        }
        
        // The period entries come from the top level of the response, not from kbtvMvInfoList.
        JSONArray jsonArray = jsonObj.getJSONArray("periodsList");
        if (jsonArray != null) {
        	videoListData.periodsList = KeyValueData.decodeJSONArray(jsonArray);
        }
        
        return videoListData;
	}
	
}
