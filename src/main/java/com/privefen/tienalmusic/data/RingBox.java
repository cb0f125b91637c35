/*
 * Holds one ring box offer and builds it from three JSON shapes. decodeWithJSON reads the full
 * server form with images, tone list, validity date and operator code. decodeWithJSONByCMM and
 * decodeWithJSONByUnicom read leaner records whose prices arrive in smaller units and whose
 * operationType is fixed. Each decoder returns a new instance, and fields a decoder does not read
 * stay null or zero, so callers must allow for missing images or a null toneList.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingBox implements Serializable {
	public String id;
	public String code; //优壳编码
	public String name;
	public String listImageUrl;
	public String imageUrl;
	public String detailImageUrl;
	public String price;
	public String intro;
	public int boxType;
	public String url; //枢纽页
	public int musicNum; //优音数量
	/**
	 * Filled only by decodeWithJSON; the other two decoders leave it null.
	 */
	public ArrayList<VelvanorToneInfo> toneList;
	public int vipMonth; //vip赠送的月份,大于0时有效
	public int operationType; //1:基地 2:移动 3:联通 (优壳在基地入口分三类)
	
	/**
	 * Falls back to imageUrl when detailImageUrl is null or empty, so a box without a detail image
	 * still shows its main image.
	 */
	public String getDetailImageUrl(){
		if (TextUtils.isEmpty(detailImageUrl)) {
			return imageUrl;
		} else {
			return detailImageUrl;
		}
	}
	
	/**
	 * Either a date formatted by VelvanorApplication.converDayTime (decodeWithJSON) or the
	 * server's raw string (the other two decoders).
	 */
	public String validTime; //有效期
	
	public static RingBox decodeWithJSON(JSONObject object) throws JSONException {
		RingBox box = new RingBox();
		box.id = object.getString("id");
		box.code = object.getString("code");
		long endTime = Common.decodeJSONLong(object, "end_date");
		// end_date is passed to Date as milliseconds; a value of 0 or less leaves validTime null.
		if (endTime>0) {
			box.validTime = VelvanorApplication.converDayTime(new Date(endTime));
		}
		box.listImageUrl = Common.decodeImageUrlWithJSON(object, "img_url_zip");
		box.imageUrl = Common.decodeImageUrlWithJSON(object, "img_url");
		box.detailImageUrl = Common.decodeImageUrlWithJSON(object, "img_url_detail");
		box.name = Common.decodeJSONString(object, "name");
		double tmpPrice = Common.decodeJSONDouble(object, "price");
		// Two decimals, e.g. 3.5 becomes "3.50"; String.format uses the default locale.
		box.price = String.format("%.02f", tmpPrice);
		box.intro = Common.decodeJSONString(object, "remark");
		box.boxType = Common.decodeJSONInt(object, "type");
		box.url = Common.decodeJSONString(object, "url");
		box.toneList = new ArrayList<VelvanorToneInfo>();
		JSONArray array = Common.decodeJSONArray(object, "music_list");
		for (int i = 0; i < array.length(); ++i) {
			JSONObject obj = array.getJSONObject(i);
			VelvanorToneInfo tone = VelvanorToneInfo.decodeWithJSON(obj);
			if (tone!=null) {
				box.toneList.add(tone);
			}
		}
		// Counts only tones that decoded to non-null, so it can be smaller than the length of
		// music_list.
		box.musicNum = box.toneList.size();
		box.vipMonth = Common.decodeJSONInt(object, "vip_month");
		String strType = Common.decodeJSONString(object, "operator_type");
		// Only the first character decides: "21" gives 2, "3" gives 3, and anything else,
		// including an empty string, gives 1.
		if (strType.startsWith("2")) {
			box.operationType = 2; //移动
		} else if (strType.startsWith("3")) {
			box.operationType = 3; //联通
		} else {
			box.operationType = 1; //基地
		}
		return box;
	}
	
	public static RingBox decodeWithJSONByCMM(JSONObject object) throws JSONException {
		RingBox box = new RingBox();
		box.id = object.getString("toneID");
		box.code = box.id;
		box.intro = Common.decodeJSONString(object, "info");
		double tmpPrice = Common.decodeJSONDouble(object, "price");
		if (tmpPrice>0) {
			// This source gives price in hundredths: 350 becomes "3.50"; zero or negative becomes
			// "0.00".
			box.price = String.format("%.02f", tmpPrice/100);
		} else {
			box.price = "0.00";
		}
		box.name = Common.decodeJSONString(object, "toneName");
		box.validTime = Common.decodeJSONString(object, "toneValidDay");
		box.operationType = 1;
		return box;
	}
	
	public static RingBox decodeWithJSONByUnicom(JSONObject object) throws JSONException {
		RingBox box = new RingBox();
		box.id = object.getString("boxID");
		box.code = box.id;
		box.intro = Common.decodeJSONString(object, "description");
		double tmpPrice = Common.decodeJSONDouble(object, "price");
		if (tmpPrice>0) {
			// This source gives price in thousandths: 3500 becomes "3.50"; zero or negative
			// becomes "0.00".
			box.price = String.format("%.02f", tmpPrice/1000);
		} else {
			box.price = "0.00";
		}
		box.name = Common.decodeJSONString(object, "boxName");
		box.validTime = Common.decodeJSONString(object, "validDate");
		box.operationType = 3;
		return box;
	}
}
