/*
 * Builds a published-results view model from one response object. The program block under "info"
 * is required, and the user list comes from "kbtv_reward_list". The current issue's name and code
 * and the helper text are copied as strings. A null input gives null rather than an object.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaInteractPublishInfoV2 implements Serializable {

	public ProgramInfo programInfo;
	public ArrayList<PublishInfo> userList;			// 当期的用户列表
	public String currentName;						// 当期的名字
	public String currentCode;						// 当期的code
	public String publishExplain;					// 公布结果的辅助文字

	public static KangBaInteractPublishInfoV2 decodeWithJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;
		KangBaInteractPublishInfoV2 data = new KangBaInteractPublishInfoV2();
		// getJSONObject throws JSONException when "info" is absent, so that key is mandatory while
		// the other fields go through the Common helpers.
		data.programInfo = ProgramInfo.decodeWithJSON(jsonObject.getJSONObject("info"));
		JSONArray array = Common.decodeJSONArray(jsonObject, "kbtv_reward_list");
		data.userList = new ArrayList<>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			// Entries that PublishInfo decodes to null are dropped, so the list can be shorter
			// than the JSON array and its indexes need not match.
			PublishInfo item = PublishInfo.decodeWithJSON(array.getJSONObject(i));
			if (item != null)
				data.userList.add(item);

		}
		data.currentName = Common.decodeJSONString(jsonObject, "current_name");
		data.currentCode = Common.decodeJSONString(jsonObject, "current_code");
		data.publishExplain = Common.decodeJSONString(jsonObject, "publish_explain");
		return data;
	}

}
