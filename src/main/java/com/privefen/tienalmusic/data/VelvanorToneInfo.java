/*
 * Holds a ringtone entry: per-carrier tone IDs, names, prices, listening addresses and a source
 * code, where 3 marks the 联通彩铃 rings (see the source field). decodeWithJSON builds one from a
 * music entry, resolving a play URL and joining singer names. decodeUnicomRing and
 * decodeUnicomMyRing parse ring entries and differ only in the ID and singer keys they read.
 * encodeStatisticsJson turns an entry into a reporting payload, and converToToneInfo derives one
 * from a VelvanorMusicInfo.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelvanorToneInfo implements Serializable {
	
	public VelvanorToneInfo(){
	}
	public String singerName;
	public String toneName;
	public String toneNameZang;
	public String singerNameLetter;
	public String toneNameLetter;
	public String musicListenAddress;
	public String musicID;
	public String tonePreListenAddress;
	public String cToneID;
	public String tToneID;
	public String uToneID;
	public String toneValidDay;
	public String info;
	public String toneType;
	public String price;
	public int source;//3=联通彩铃

	public static VelvanorToneInfo decodeWithJSON(JSONObject jsonObj)
			throws JSONException {
		VelvanorToneInfo toneInfo = new VelvanorToneInfo();
		toneInfo.cToneID = Common.decodeJSONString(jsonObj, "mobile_id");
		toneInfo.tToneID = Common.decodeJSONString(jsonObj, "telecom_id");
		toneInfo.uToneID = Common.decodeJSONString(jsonObj, "unicom_id");
		toneInfo.musicID = Common.decodeJSONString(jsonObj, "id");
		
		// For source 1 the 192 URL is read raw with getString, which throws JSONException if the
		// key is missing. Otherwise decodeMusicUrlWithJSON is tried on the 192, 128 and 320 keys
		// in that order until one is non-empty.
		toneInfo.source = Common.decodeJSONInt(jsonObj, "source");
		if (toneInfo.source == 1) {
			toneInfo.musicListenAddress = jsonObj.getString("music_url_192");
		}
		else {
			String musicURL = Common.decodeMusicUrlWithJSON(jsonObj, "music_url_192");
			if (TextUtils.isEmpty(musicURL)) {
				musicURL = Common.decodeMusicUrlWithJSON(jsonObj, "music_url_128");
			}
			if (TextUtils.isEmpty(musicURL)) {
				musicURL = Common.decodeMusicUrlWithJSON(jsonObj, "music_url_320");
			}
			toneInfo.musicListenAddress = musicURL;
		}	

		toneInfo.toneName = Common.decodeJSONString(jsonObj, "music_name");
		String singers = Common.decodeJSONString(jsonObj, "singers");
		
		// singers is a JSON array carried as a string and is parsed only when it is bracketed.
		// Each singer is decoded with isLibrarySinger set when source is non-zero.
		if (singers != null && singers.startsWith("[") && singers.endsWith("]")) {
			JSONArray singerJson = new JSONArray(singers);
			int size = singerJson.length();
			for (int i = 0; i < size; i++) {
				JSONObject singerObj = singerJson.getJSONObject(i);
				VelvanorSingerInfo coSinger = VelvanorSingerInfo.decodeLessWithJSON(singerObj, toneInfo.source, toneInfo.source !=0);
				if (coSinger != null) {
					// Names are joined with commas, e.g. "A" then "B" gives "A,B". A null name
					// while singerName is still null leaves it null, so the next name starts the
					// list.
					if (toneInfo.singerName == null) {
						toneInfo.singerName = coSinger.getSingerName();
					}
					else {
						if (coSinger.getSingerName() != null)
							toneInfo.singerName = toneInfo.singerName + "," + coSinger.getSingerName();
					}						
				}							
			}
		}
		
		return toneInfo;
	}

	public static VelvanorToneInfo decodeUnicomRing(JSONObject jsonObj)
			throws JSONException {
		VelvanorToneInfo toneInfo = new VelvanorToneInfo();
		toneInfo.uToneID = Common.decodeJSONString(jsonObj, "ringId");
		toneInfo.toneValidDay = Common.decodeJSONString(jsonObj, "ringValidDate");
		
		// ringPrice is a count of hundredths shown with two decimals; 250 gives "2.50", and zero
		// or negative gives "0.00".
		int priceNum = Common.decodeJSONInt(jsonObj, "ringPrice");
		if (priceNum > 0) {
			toneInfo.price = String.format("%.02f", priceNum/100.0f);
		}
		else {
			toneInfo.price = "0.00";
		}
		toneInfo.source = 3;

		toneInfo.musicID = Common.decodeJSONString(jsonObj, "songId");
		toneInfo.singerName = Common.decodeJSONString(jsonObj,"singerName");
		toneInfo.toneName = Common.decodeJSONString(jsonObj, "ringName");
		toneInfo.toneNameZang = Common.decodeJSONString(jsonObj, "ringNameTib");

		toneInfo.tonePreListenAddress = Common.decodeJSONString(jsonObj, "url");
		return toneInfo;
	}
	/**
	 * Same as decodeUnicomRing except the ID comes from "ringID" and the singer from "ringSinger".
	 */
	public static VelvanorToneInfo decodeUnicomMyRing(JSONObject jsonObj)
			throws JSONException {
		VelvanorToneInfo toneInfo = new VelvanorToneInfo();					
		toneInfo.uToneID = Common.decodeJSONString(jsonObj, "ringID");
		toneInfo.toneValidDay = Common.decodeJSONString(jsonObj, "ringValidDate");
		
		int priceNum = Common.decodeJSONInt(jsonObj, "ringPrice");
		if (priceNum > 0) {
			toneInfo.price = String.format("%.02f", priceNum/100.0f);
		}
		else {
			toneInfo.price = "0.00";
		}
		toneInfo.source = 3;

		toneInfo.musicID = Common.decodeJSONString(jsonObj, "songId");
		toneInfo.singerName = Common.decodeJSONString(jsonObj,"ringSinger");
		toneInfo.toneName = Common.decodeJSONString(jsonObj, "ringName");
		toneInfo.toneNameZang = Common.decodeJSONString(jsonObj, "ringNameTib");

		toneInfo.tonePreListenAddress = Common.decodeJSONString(jsonObj, "url");
		return toneInfo;
	}
	public static JSONObject encodeStatisticsJson(VelvanorToneInfo info,boolean isUnicomRing)throws JSONException{
		JSONObject json = new JSONObject();
			// tone_id comes from the first non-empty of cToneID, uToneID, tToneID, in that order;
			// when all are empty no tone_id key is written.
			if (!TextUtils.isEmpty(info.cToneID))
				json.put("tone_id", info.cToneID);
			else if (!TextUtils.isEmpty(info.uToneID))
				json.put("tone_id", info.uToneID);
			else if (!TextUtils.isEmpty(info.tToneID))
				json.put("tone_id", info.tToneID);
			// Null names and IDs are written as "" so these keys are always present; network is
			// always 0, while online is 0 for Unicom rings and 1 otherwise.
			json.put("tone_name",info.toneName== null?"":info.toneName);
			json.put("tone_name_tib",info.toneNameZang== null?"":info.toneNameZang);
			json.put("singer_name",info.singerName== null? "":info.singerName);
			json.put("music_id",info.musicID== null? "": info.musicID);
			json.put("source",info.source);
			json.put("user_id",VelvanorApplication.USERID);
			json.put("network", 0);
			if (isUnicomRing) {
				json.put("online", 0);
			}
			else {
				json.put("online", 1);
			}		
		return json;
	}
	
	public static VelvanorToneInfo converToToneInfo(VelvanorMusicInfo info) {
		VelvanorToneInfo toneInfo = new VelvanorToneInfo();
		
		toneInfo.singerName = info.singerDisplayName;
		toneInfo.toneName = info.musicName;
		toneInfo.toneNameZang = info.musicNameZang;
		toneInfo.tToneID = info.tCopyRightId;
		toneInfo.uToneID = info.uCopyRightId;
		toneInfo.cToneID = info.mCopyRightId;
		toneInfo.musicID = info.musicId;
		
		toneInfo.source = info.source;
		return toneInfo;
	}
}
