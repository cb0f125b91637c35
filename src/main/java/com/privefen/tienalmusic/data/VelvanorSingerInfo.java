/*
 * Holds one singer's fields and converts between them and server JSON or a TbSingerDto. Display
 * helpers choose the name by the app language flag and fall back between the compressed and the
 * full image URL. The two JSON decoders read the same id and image keys; decodeLessWithJSON also
 * reads the name_tib and type values. encodeSingerJson writes a subset back to JSON.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import cn.fenlalin.velvanor.tb.dto.TbSingerDto;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VelvanorSingerInfo implements Serializable{
	/**
	 * String fields start as "" and type as "0", so a field no decoder assigns reads as empty
	 * rather than null.
	 */
	public String singerId = "";
	public String name = "";
	public String nameZang = "";
	public String area = "";
	public String imgUrl = "";
	public String subImgUrl = "";
	public int    sex;
	public String description = "";
	public String birthday = "";
	public int personType = 0;
	public int source = 0;
	public String type = String.valueOf(0);
	public boolean isSelect = false;
	
	/**
	 * nameZang is returned only when mLanguage is 1 and nameZang is non-empty; in every other case
	 * name is returned.
	 */
	public String getSingerName() {
		if (VelvanorApplication.mLanguage == 1 && !TextUtils.isEmpty(nameZang))
			return nameZang;
		else
			return name;
	}
	
	/**
	 * The list view prefers subImgUrl and the detail view prefers imgUrl, each falling back to the
	 * other and returning null when both are empty.
	 */
	public String getSingerListImagePath() {
		if (!TextUtils.isEmpty(subImgUrl))
			return subImgUrl;
		else if (!TextUtils.isEmpty(imgUrl))
			return imgUrl;	
		return null;
	}	
	public String getSingerDetailImagePath() {
		if (!TextUtils.isEmpty(imgUrl))
			return imgUrl;
		else if (!TextUtils.isEmpty(subImgUrl))
			return subImgUrl;	
		return null;
	}	
	
	/**
	 * isLibrarySinger decides whether image values are taken as raw strings or passed through
	 * decodeImageUrlWithJSON. img_url is read only when the key exists, otherwise imgUrl keeps "".
	 */
	public static VelvanorSingerInfo decodeLessWithJSON(JSONObject jsonObj, int source, boolean isLibrarySinger) throws JSONException {
		if (jsonObj == null)
			return null;
		VelvanorSingerInfo coSinger = new VelvanorSingerInfo();
		
		coSinger.singerId = Common.decodeJSONString(jsonObj, "id");
		if (isLibrarySinger) {
			coSinger.subImgUrl = Common.decodeJSONString(jsonObj, "img_url_zip");
			if (jsonObj.has("img_url")) {
				coSinger.imgUrl = Common.decodeJSONString(jsonObj, "img_url");
			}
		}else {
			coSinger.subImgUrl = Common.decodeImageUrlWithJSON(jsonObj, "img_url_zip");
			if (jsonObj.has("img_url")) {
				coSinger.imgUrl = Common.decodeImageUrlWithJSON(jsonObj, "img_url");
			}
		}
		
		// When no full image was found, the compressed one is reused; e.g. only img_url_zip
		// "a.jpg" gives "a.jpg" for both fields.
		if (TextUtils.isEmpty(coSinger.imgUrl)) {
			coSinger.imgUrl = coSinger.subImgUrl;
		}
		coSinger.name = Common.decodeJSONString(jsonObj, "name");
		coSinger.nameZang = Common.decodeJSONString(jsonObj, "name_tib");
		
		coSinger.source = source;
		coSinger.type = Common.decodeJSONString(jsonObj, "type");
		return coSinger;
	}
	
	/**
	 * Same id and image handling as decodeLessWithJSON, but neither name_tib nor type is read, so
	 * nameZang stays "" and type stays "0".
	 */
	public static VelvanorSingerInfo decodeZcyRankWithJSON(JSONObject jsonObj, int source, boolean isLibrarySinger) throws JSONException {
		if (jsonObj == null)
			return null;
		VelvanorSingerInfo coSinger = new VelvanorSingerInfo();
		
		coSinger.singerId = Common.decodeJSONString(jsonObj, "id");
		if (isLibrarySinger) {
			coSinger.subImgUrl = Common.decodeJSONString(jsonObj, "img_url_zip");
			if (jsonObj.has("img_url")) {
				coSinger.imgUrl = Common.decodeJSONString(jsonObj, "img_url");
			}
		}else {
			coSinger.subImgUrl = Common.decodeImageUrlWithJSON(jsonObj, "img_url_zip");
			if (jsonObj.has("img_url")) {
				coSinger.imgUrl = Common.decodeImageUrlWithJSON(jsonObj, "img_url");
			}
		}
		
		if (TextUtils.isEmpty(coSinger.imgUrl)) {
			coSinger.imgUrl = coSinger.subImgUrl;
		}
		coSinger.source = source;
		coSinger.name = Common.decodeJSONString(jsonObj, "name");
		return coSinger;
	}
	
	/**
	 * Null image URLs are written as ""; the second name is written under "nameZang", not the
	 * "name_tib" key the decoders read.
	 */
	public static JSONObject encodeSingerJson(VelvanorSingerInfo info)throws JSONException{
		JSONObject json = new JSONObject();
			json.put("id", info.singerId);
			json.put("img_url_zip", info.subImgUrl == null ? "" : info.subImgUrl);
			json.put("img_url", info.imgUrl == null? "" : info.imgUrl);
			json.put("name",info.name);
			json.put("nameZang", info.nameZang);
		return json;
	}
	
    /**
     * Image URLs go through checkImageUrl_CDN, imgUrl falls back to subImgUrl when empty, and
     * source is fixed at 0.
     */
    public static VelvanorSingerInfo convertByTbSinger(TbSingerDto dto) {
    	VelvanorSingerInfo info = new VelvanorSingerInfo();
    	info.singerId = String.valueOf(dto.getId());
    	info.subImgUrl = Common.checkImageUrl_CDN(dto.getImgUrlZip());
    	info.imgUrl = Common.checkImageUrl_CDN(dto.getImgUrl());
		if (TextUtils.isEmpty(info.imgUrl)) {
			info.imgUrl = info.subImgUrl;
		}
		info.name = dto.getName();
		info.nameZang =  dto.getNameTib();
		
		info.source = 0;
		info.type = dto.getType();
		return info;
    }
}
