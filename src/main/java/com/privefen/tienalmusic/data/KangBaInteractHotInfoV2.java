/*
 * Decodes a hot-content page: program info from the required "info" object, plus three news lists
 * decoded with NewsInfo.decodeWithJSON(obj, false). Each list tags its items with its own
 * moduleType: 202 for official, 203 for week and 204 for review.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaInteractHotInfoV2 implements Serializable{
	public ProgramInfo programInfo;
	public ArrayList<NewsInfo> officialList; 		//官方推荐
	public ArrayList<NewsInfo> weekList;		 	//本周
	public ArrayList<NewsInfo> pollList;			//热榜
	
	public static KangBaInteractHotInfoV2 decodeWithJSON(JSONObject object) throws JSONException{
		// A null object yields null instead of throwing.
		if(object == null){
			return null;
		}
		KangBaInteractHotInfoV2 hotInfo =new KangBaInteractHotInfoV2();
		hotInfo.programInfo = ProgramInfo.decodeWithJSON(object.getJSONObject("info"));
		
		JSONArray officialArray = Common.decodeJSONArray(object,"news_official_list");
		// The list is created before the loop, so an empty array yields an empty list rather than
		// null; the week and review lists below work the same way.
		hotInfo.officialList = new ArrayList<NewsInfo>();
		for(int i = 0; i < officialArray.length(); i++){
			NewsInfo info = NewsInfo.decodeWithJSON(officialArray.getJSONObject(i),false);
			info.moduleType = 202;
			if(info != null){
				hotInfo.officialList.add(info);
			}
		}
		
		JSONArray weekArray = Common.decodeJSONArray(object,"news_week_list");
		hotInfo.weekList = new ArrayList<NewsInfo>();
		for(int i = 0; i < weekArray.length(); i++){
			NewsInfo info = NewsInfo.decodeWithJSON(weekArray.getJSONObject(i),false);
			info.moduleType = 203;
			if(info != null){
				hotInfo.weekList.add(info);
			}
		}
		
		JSONArray pollArray = Common.decodeJSONArray(object,"news_review_list");
		hotInfo.pollList = new ArrayList<NewsInfo>();
		for(int i = 0; i < pollArray.length(); i++){
			NewsInfo info = NewsInfo.decodeWithJSON(pollArray.getJSONObject(i),false);
			info.moduleType = 204;
			if(info != null){
				hotInfo.pollList.add(info);
			}
		}

		return hotInfo;
	}
}
