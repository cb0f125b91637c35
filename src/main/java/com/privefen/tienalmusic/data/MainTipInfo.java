/*
 * Decodes a JSON array of tip entries, sorting each entry as a web link, an in-app target or a
 * plain message. A non-empty "webUrl" sets isWeb and builds a WebData whose page URL and share URL
 * are both that URL. A non-empty "inAppType" is parsed into dataType; when "inAppData" is present,
 * that type picks the decoder that fills data. An entry with neither becomes a message.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTipInfo implements Serializable {

	public String id;
	public String image;
	public String icon;
	public String title;
	public String web_url;
	public String dataId;
	public int dataType;
	public int showFlag;
	public Object data;
	
	public WebData webData;
	
	public boolean isMsg;
	public boolean isWeb;
	
	public static ArrayList<MainTipInfo> decodeWithJSON(JSONArray ja) throws JSONException{
		ArrayList<MainTipInfo> listTip = new ArrayList<MainTipInfo>();
		for(int i = 0; i < ja.length(); i++){
			JSONObject jo = ja.getJSONObject(i);
			MainTipInfo tipInfo = new MainTipInfo();
			tipInfo.web_url = Common.decodeJSONString(jo, "webUrl");
			tipInfo.title = Common.decodeJSONString(jo, "title");
			String dataType = Common.decodeJSONString(jo, "inAppType");
			tipInfo.dataId = Common.decodeJSONString(jo, "inAppId");
			tipInfo.icon = Common.decodeImageUrlWithJSON(jo, "icon");
			tipInfo.showFlag = Common.decodeJSONInt(jo, "showFlag");

			// Both checks use the raw strings, so an entry with both a web URL and an in-app type
			// is marked isWeb and also gets dataType and data, while isMsg stays false.
			if(TextUtils.isEmpty(tipInfo.web_url) && TextUtils.isEmpty(dataType)){
				tipInfo.isMsg = true;
			}
			
			if(!TextUtils.isEmpty(tipInfo.web_url)){
				tipInfo.isWeb = true;
				tipInfo.webData = new WebData();
				tipInfo.webData.webTitle = tipInfo.title;
				tipInfo.webData.webShareImage = Common.decodeImageUrlWithJSON(jo, "image");
				tipInfo.webData.webUrl = tipInfo.web_url;
				tipInfo.webData.webShareUrl = tipInfo.web_url;
			}
			
			if(!TextUtils.isEmpty(dataType)){
				// A non-numeric type makes Integer.valueOf throw NumberFormatException, which is
				// unchecked and stops the decoding of the whole array.
				tipInfo.dataType = Integer.valueOf(dataType);
				if(Common.isJSONAvailable(jo, "inAppData")){
					JSONObject jsonObject = jo.getJSONObject("inAppData");
					// For example, "inAppType":"15" sends inAppData to SubjectPeriods. Any type
					// other than 2, 15, 17, 1, 21 or 37 keeps its dataType but leaves data null.
					if(tipInfo.dataType == 2){//歌手
						tipInfo.data = VelvanorSingerInfo.decodeLessWithJSON(jsonObject, 0, false);
					}
					if(tipInfo.dataType == 15){//专刊
						tipInfo.data = SubjectPeriods.decodeWithJSON(jsonObject, false);
					}
					if(tipInfo.dataType == 17){//合作伙伴
						tipInfo.data = PartnerPeriods.decodeWithJSON(jsonObject, false);
					}
					if(tipInfo.dataType == 1){//MV
						tipInfo.data = VelvanorVideoInfo.decodeWithJSON(jsonObject);
					}
					if(tipInfo.dataType == 21){//新闻
						tipInfo.data = NewsInfo.decodeWithJSON(jsonObject, false);
					}
					if(tipInfo.dataType == 37){//我要K歌
						tipInfo.data = LivingActivitiesListInfo.decodeWithJSON(jsonObject);
					}
				}
			}
			
			listTip.add(tipInfo);
		}
		return listTip;
	}
	
}
