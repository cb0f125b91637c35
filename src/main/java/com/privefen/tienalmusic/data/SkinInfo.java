/*
 * Describes a downloadable skin and converts it between JSON shapes: the server listing read by
 * decodeWithJSON, the richer detail form read by decodeWithJSONForDetail, and two local formats.
 * encodeToJSON and decodeToJSON round-trip only id and is_default, with the flag as a string.
 * encodeDownloadSkinToJSON and decodeJSONToDownloadSkin round-trip a downloaded skin's id, image,
 * size, title, flags, local path and key, with integer flags.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinInfo implements Serializable{
	public int id;		//皮肤ID
	public boolean isDefault;  //是否默认皮肤
	public String imageUrl;	//皮肤缩略图地址
	public long size;	//文件大小
	public String name;	//名称
	public String downUrl;	//ZIP包下载地址
	public String localFilePath;	//本地下载文件路径
	public boolean isHasDown;	//本地是否有下载文件
	public String key;
	public boolean isVip = false;
	public String detail; //皮肤说明
	public ArrayList imageList;	//皮肤说明图
	
	public static final int DEFULT_SKIN_ID = 1638;//默认皮肤ID
	
	public static SkinInfo decodeWithJSON(JSONObject jobj) throws JSONException {
		SkinInfo info = new SkinInfo();
		info.id = Common.decodeJSONInt(jobj, "id");
		info.imageUrl = Common.decodeImageUrlWithJSON(jobj, "img");
		info.size = Common.decodeJSONLong(jobj, "size");
		info.name = Common.decodeJSONString(jobj, "title");
		info.downUrl = Common.decodeImageUrlWithJSON(jobj, "url");
		info.key = Common.decodeJSONString(jobj, "key");
		// Only the exact string 1 sets a flag; 0, true or any other text leaves it false.
		if (Common.decodeJSONString(jobj, "is_vip").equals("1")) {
			info.isVip = true;
		} else {
			info.isVip = false;
		}
		if (Common.decodeJSONString(jobj, "is_default").equals("1")) {
			info.isDefault = true;
		} else {
			info.isDefault = false;
		}
		return info;
	}
	
	public static SkinInfo decodeWithJSONForDetail(JSONObject jobj) throws JSONException {
		SkinInfo info = new SkinInfo();
		info.id = Common.decodeJSONInt(jobj, "id");
		info.imageUrl = Common.decodeImageUrlWithJSON(jobj, "img");
		info.size = Common.decodeJSONLong(jobj, "size");
		info.name = Common.decodeJSONString(jobj, "title");
		info.downUrl = Common.decodeImageUrlWithJSON(jobj, "url");
		info.key = Common.decodeJSONString(jobj, "key");
		if (Common.decodeJSONString(jobj, "is_vip").equals("1")) {
			info.isVip = true;
		} else {
			info.isVip = false;
		}
		if (Common.decodeJSONString(jobj, "is_default").equals("1")) {
			info.isDefault = true;
		} else {
			info.isDefault = false;
		}
		
		info.detail = Common.decodeJSONString(jobj, "detail");
		info.imageList = new ArrayList();
		// getJSONArray throws JSONException when detail_img is missing or not an array, so the
		// detail form requires that key.
		JSONArray array = jobj.getJSONArray("detail_img");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each entry must be a string or the cast throws ClassCastException, and every URL
				// is passed through Common.checkImageUrl before it is stored.
				String url = (String) array.get(i);
				url = Common.checkImageUrl(url);
				info.imageList.add(url);
			}
		}
		
		return info;
	}
	
	/**
	 * A null info gives an empty string, not null. For id 7 with isDefault true, the result is
	 * {"id":7,"is_default":"1"}.
	 */
	public static String encodeToJSON(SkinInfo info) throws JSONException {
		JSONObject obj = new JSONObject();
		if (info == null) {
			return "";
		}
		obj.put("id",info.id);
		if (info.isDefault == true) {
			obj.put("is_default","1");
		} else {
			obj.put("is_default","0");
		}
		return obj.toString();
	}
	
	/**
	 * Reads the encodeToJSON shape. getInt and getString throw when id or is_default is missing,
	 * and all other fields keep their defaults.
	 */
	public static SkinInfo decodeToJSON(JSONObject jobj) throws JSONException {
		SkinInfo info = new SkinInfo();
		info.id = jobj.getInt("id");
		if(jobj.getString("is_default").equals("1")){
			info.isDefault = true;
		} else {
			info.isDefault = false;
		}
		return info;
	}
	
	/**
	 * Flags are written as ints 1 or 0 under isVip and is_default, which is a different key and
	 * type than the server's is_vip string. downUrl, detail and imageList are not written.
	 */
	public static JSONObject encodeDownloadSkinToJSON(SkinInfo info) throws JSONException {
		JSONObject obj = new JSONObject();
		if(info == null) {
			return null;
		}
		obj.put("id", info.id);
		obj.put("img", info.imageUrl == null ? "" : info.imageUrl);
		obj.put("size", info.size);
		obj.put("title", info.name == null ? "" : info.name);
		obj.put("isVip", info.isVip ? 1 : 0);
		obj.put("is_default", info.isDefault ? 1 : 0);
		// org.json's put removes the key when the value is null, so a skin with no local path
		// writes no localFilePath entry.
		obj.put("localFilePath", info.localFilePath);
		obj.put("key", info.key);
		return obj;
	}
	
	public static SkinInfo decodeJSONToDownloadSkin(JSONObject jobj) throws JSONException {
		SkinInfo info = new SkinInfo();
		info.id = Common.decodeJSONInt(jobj, "id");
		// img is read as a plain string, not through decodeImageUrlWithJSON; what
		// encodeDownloadSkinToJSON stored is imageUrl as it already stood on the object.
		info.imageUrl = Common.decodeJSONString(jobj, "img");
		info.size = Common.decodeJSONLong(jobj, "size");
		info.name = Common.decodeJSONString(jobj, "title");
		info.isVip = Common.decodeJSONInt(jobj, "isVip") == 1;
		info.isDefault = Common.decodeJSONInt(jobj, "is_default") == 1;
		info.localFilePath = Common.decodeJSONString(jobj, "localFilePath");
		info.key = Common.decodeJSONString(jobj, "key");
		return info;
	}
}
