/*
 * Builds the main screen model from a response in which the image, share and intro fields sit
 * inside the required "info" object. The two video lists come from optional page objects, and the
 * two button labels are read from the top level. Each list stays null when its page object is
 * missing, but is an empty list when the page exists with no entries. Only the rank list numbers
 * its items.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaMainInfo implements Serializable {

	public String imgUrl;					// 主界面的图片链接
	public String pollText;					// 投票区按钮显示 （输入框上面的文字）
	public String rankText;					// 排行区按钮显示,(输入框上面的文字)
	public String shareImageUrl;
	public String shareUrl;
	public String introduce;

	public ArrayList<VelvanorVideoInfo> pollList;
	public ArrayList<VelvanorVideoInfo> rankList;


	public KangBaMainInfo() {
		pollText = null;
		rankText = null;
		shareImageUrl = null;
		shareUrl = null;
	}

	public static KangBaMainInfo decodeWithJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;
		KangBaMainInfo data = new KangBaMainInfo();
		// getJSONObject throws JSONException when "info" is absent; introduce and the image and
		// share links are read from this nested object, not the top level.
		JSONObject itemJSON = jsonObject.getJSONObject("info");
		data.introduce = Common.decodeJSONString(itemJSON, "introduce");
		data.imgUrl = Common.decodeImageUrlWithJSON(itemJSON, "img");
		data.shareImageUrl = Common.decodeImageUrlWithJSON(itemJSON, "share_img");
		// share_url is passed through the image URL decoder, the same as the two image fields.
		data.shareUrl = Common.decodeImageUrlWithJSON(itemJSON, "share_url");

		itemJSON = jsonObject.optJSONObject("kbtv_hiting_page");
		// org.json optJSONObject returns null for a missing page key, so this check leaves the
		// list null.
		if (itemJSON != null) {
			JSONArray array = Common.decodeJSONArray(itemJSON, "list");
			data.pollList = new ArrayList<>();
			int len = array.length();

			for (int i = 0; i < len; i++) {
				VelvanorVideoInfo info = VelvanorVideoInfo.decodeWithJSON(array.getJSONObject(i));
				if (info != null) {
					data.pollList.add(info);
				}
			}
		}

		itemJSON = jsonObject.optJSONObject("kbtv_page");
		if (itemJSON != null) {
			JSONArray array = Common.decodeJSONArray(itemJSON, "list");
			data.rankList = new ArrayList<>();
			int len = array.length();

			for (int i = 0; i < len; i++) {
				VelvanorVideoInfo info = VelvanorVideoInfo.decodeWithJSON(array.getJSONObject(i));
				if (info != null) {
					// The rank comes from the array index, not from the list size, so a skipped
					// null entry leaves a gap: if element 1 decodes to null, the ranks run 1, 3,
					// 4.
					info.ranking = i + 1;
					data.rankList.add(info);
				}
			}
		}

		// Both labels are read from the outer object, not from "info" or the page objects.
		data.pollText = Common.decodeJSONString(jsonObject, "periods_hiting_name");
		data.rankText = Common.decodeJSONString(jsonObject, "periods_name");
		return data;
	}

}
