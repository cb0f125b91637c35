/*
 * Models a banner entry and converts it from the server's JSON, to a compact JSON form for
 * storage, and back. decodeWithJSON parses a server banner: web banners get a WebData with share
 * title, image and URL, while other banners keep the raw "object" string in saveObject and parse
 * it into a typed payload in data, chosen by the numeric type. encodeToJsonList and encodeToJSON
 * write banners under the keys that decodeToJson reads back, so those three methods must agree on
 * key names such as "imageUrl" and "saveObject".
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo implements Serializable {
	public String id;
	
	public String imageUrl;
	
	public int dataType;
	
	public int bannerType;			// banner展示类型
	
	/**
	 * Raw JSON text of the server's "object" field, kept so the payload can be parsed again after
	 * storage.
	 */
	public String saveObject;

	/**
	 * Typed payload whose class depends on dataType, such as VelvanorSingerInfo for 2 or NewsInfo
	 * for 21; null when no branch matched.
	 */
	public Object data;
	
	public boolean isWeb;

	public WebData webData;

	public String dataId;

	public static BannerInfo decodeWithJSON(final JSONObject json) throws JSONException {
		BannerInfo info = new BannerInfo();
		info.id = Common.decodeJSONString(json, "id");
		info.dataType = Common.decodeJSONInt(json, "type");
		int iWeb = Common.decodeJSONInt(json, "is_web");
		// Only the value 1 marks a web banner; any other value, including 0, is treated as
		// non-web.
		info.isWeb = 1 == iWeb;
		info.dataId = Common.decodeJSONString(json, "object_id");
		info.imageUrl = Common.decodeImageUrlWithJSON(json, "url");
		// Web URL and share URL are both taken from "web_share_url", so they always hold the same
		// string after decoding.
		if (info.isWeb) {
			info.webData = new WebData();
			info.webData.webTitle = Common.decodeJSONString(json, "web_share_title");
			info.webData.webShareImage = Common.decodeImageUrlWithJSON(json, "web_share_img");
			String shareUrl = Common.decodeJSONString(json, "web_share_url");
			info.webData.webUrl = shareUrl;
			info.webData.webShareUrl = shareUrl;
		}
		// The payload object is only parsed for non-web banners; for web banners saveObject and
		// data stay null. A malformed object string makes new JSONObject throw JSONException out
		// of this method.
		if (!info.isWeb) {
			info.saveObject = Common.decodeJSONString(json, "object");
			if (!TextUtils.isEmpty(info.saveObject)) {
				JSONObject object = new JSONObject(info.saveObject);
				// The type checks are separate ifs, but each tests a different dataType value, so
				// at most one assigns data; e.g. type 15 with a "subject_period" object yields
				// SubjectPeriods.
				if (info.dataType == 2 &&
						Common.isJSONAvailable(object, "singer_info"))
					info.data = VelvanorSingerInfo.decodeLessWithJSON(
							object.getJSONObject("singer_info"), 0, false);
				if (info.dataType == 15 &&
						Common.isJSONAvailable(object, "subject_period"))
					info.data = SubjectPeriods.decodeWithJSON(
							object.getJSONObject("subject_period"), false);
				if (info.dataType == 17 &&
						Common.isJSONAvailable(object, "cooperation_period"))
					info.data = PartnerPeriods.decodeWithJSON(
							object.getJSONObject("cooperation_period"), false);
				if (info.dataType == 1 && Common.isJSONAvailable(object, "video"))
					info.data = VelvanorVideoInfo.decodeWithJSON(object.getJSONObject("video"));
				if (info.dataType == 21 && Common.isJSONAvailable(object, "news"))
					info.data = NewsInfo.decodeWithJSON(object.getJSONObject("news"), false);
                if (info.dataType == 37 &&
                        Common.isJSONAvailable(object, "living"))
                    info.data =
                            LivingActivitiesListInfo.decodeWithJSON(object.getJSONObject("living"));
			}
		}
		return info;
	}

    public static String encodeToJsonList(ArrayList<BannerInfo> list) throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        // A null or empty list still produces {"banner_list":[]}.
        if (list != null && 0 != list.size()) {
            for (BannerInfo info : list) {
                array.put(encodeToJSON(info));
            }
        }

        json.put("banner_list", array);
        return json.toString();
    }

    public static JSONObject encodeToJSON(BannerInfo info) throws JSONException {
        JSONObject object = new JSONObject();
        // A null banner is written as an empty JSON object rather than skipped, so the list keeps
        // one entry per element.
        if (info == null) {
            return object;
        }
        object.put("id", info.id);
        object.put("type", info.dataType);
        object.put("is_web", info.isWeb ? 1 : 0);
        object.put("object_id", info.dataId);
        // Stored under "imageUrl", not the server's "url", so decodeWithJSON cannot read this form
        // back; decodeToJson reads the same key.
        object.put("imageUrl", info.imageUrl);
        if (info.webData != null) {
            object.put("web_share_title", info.webData.webTitle);
            object.put("web_share_img", info.webData.webShareImage);
            // Only webUrl is written; on decode it fills both webUrl and webShareUrl, so a
            // differing webShareUrl is not preserved.
            object.put("web_share_url", info.webData.webUrl);
        }
        object.put("saveObject", info.saveObject);

        return object;
    }

    /**
     * Reverses encodeToJSON; unlike decodeWithJSON it does not handle type 37.
     */
    public static BannerInfo decodeToJson(JSONObject json) throws JSONException {
        BannerInfo info = new BannerInfo();
        info.id = Common.decodeJSONString(json, "id");
        info.dataType = Common.decodeJSONInt(json, "type");
        int iWeb = Common.decodeJSONInt(json, "is_web");
        info.isWeb = 1 == iWeb;
        info.dataId = Common.decodeJSONString(json, "object_id");
        info.imageUrl = Common.decodeImageUrlWithJSON(json, "imageUrl");
        if (info.isWeb) {
            info.webData = new WebData();
            info.webData.webTitle = Common.decodeJSONString(json, "web_share_title");
            info.webData.webShareImage = Common.decodeImageUrlWithJSON(json, "web_share_img");
            String shareUrl = Common.decodeJSONString(json, "web_share_url");
            info.webData.webUrl = shareUrl;
            info.webData.webShareUrl = shareUrl;
        }
        // Unlike decodeWithJSON, the stored object is parsed whatever isWeb says.
        info.saveObject = Common.decodeJSONString(json, "saveObject");
        if (!TextUtils.isEmpty(info.saveObject)) {
            JSONObject object = new JSONObject(info.saveObject);
            if (info.dataType == 2 &&
                    Common.isJSONAvailable(object, "singer_info"))
                info.data = VelvanorSingerInfo.decodeLessWithJSON(
                        object.getJSONObject("singer_info"), 0, false);
            if (info.dataType == 15 &&
                    Common.isJSONAvailable(object, "subject_period"))
                info.data = SubjectPeriods.decodeWithJSON(
                        object.getJSONObject("subject_period"), false);
            if (info.dataType == 17 &&
                    Common.isJSONAvailable(object, "cooperation_period"))
                info.data = PartnerPeriods.decodeWithJSON(
                        object.getJSONObject("cooperation_period"), false);
            if (info.dataType == 1 && Common.isJSONAvailable(object, "video"))
                info.data = VelvanorVideoInfo.decodeWithJSON(object.getJSONObject("video"));
            if (info.dataType == 21 && Common.isJSONAvailable(object, "news"))
                info.data = NewsInfo.decodeWithJSON(object.getJSONObject("news"), false);
        }

        return info;
    }
}
