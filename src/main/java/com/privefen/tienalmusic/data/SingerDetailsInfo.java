/*
 * Holds one singer's profile and builds it from a JSON object whose keys differ from the field
 * names, for example area_name goes into area. getSingerDetailsImagePath picks which image to
 * show.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerDetailsInfo {
	public String singerId = "";		//歌手ID
	public String name = "";			//姓名
	public String area = "";			//地区
	public String city = "";			//城市
	public String province = "";        //省
	public int sex;						//性别:0-男；1-女
	public String birthday = "";		//出生日期
	public String collectNum = "";		//收藏数量
	public String shareNum = "";		//分享数量
	public String imgUrl = "";			//图片路径
	public String subImgUrl = "";         //副图片路径
	public String description = "";		//描述
	public String intro = "";			//简介
	public String videoUrl = "";	    //视频路径
	public int personType = 0;			//艺人类型
	public int source = 0;
	
	/**
	 * TextUtils.isEmpty treats null and an empty string alike, so subImgUrl wins when it has text,
	 * then imgUrl, and otherwise the result is null. decodeJSON never fills subImgUrl, so decoded
	 * objects fall back to imgUrl unless subImgUrl is set afterward.
	 */
	public String getSingerDetailsImagePath() {
		if(!TextUtils.isEmpty(subImgUrl)) {
			return subImgUrl;
		}
		if(!TextUtils.isEmpty(imgUrl)) {
			return imgUrl;
		}
		return null;
	}
	
	/**
	 * Most keys are read with getString, which throws JSONException when the key is missing, so
	 * one absent field aborts the whole decode.
	 */
	public static SingerDetailsInfo decodeJSON(JSONObject jobj) throws JSONException {
		SingerDetailsInfo info = new SingerDetailsInfo();
		info.singerId = jobj.getString("id");
		info.name = jobj.getString("name");
		info.area = jobj.getString("area_name");
		info.province = jobj.getString("province_name");
		info.city = jobj.getString("city_name");
		info.birthday = jobj.getString("birthday");
		info.collectNum = jobj.getString("collection_value");
		info.shareNum = jobj.getString("share_value");
		// Only the exact string W maps to 1; any other value, including lowercase w, gives 0.
		if(jobj.getString("sex").equals("W")){
			info.sex = 1;
		} else {
			info.sex = 0;
		}
		info.imgUrl = Common.checkImageUrl(jobj.getString("img_url"));
		info.videoUrl = Common.checkVideoUrl(jobj.getString("video_url"));
		info.description = jobj.getString("details");
		info.intro = jobj.getString("intro");
		info.source = Common.decodeJSONInt(jobj, "source");
		
		// personType keeps its default 0 when type is absent or JSON null.
		if(!jobj.isNull("type")){
			info.personType = Common.decodeJSONInt(jobj, "type");
		}
		return info;
	}
	
	
}
