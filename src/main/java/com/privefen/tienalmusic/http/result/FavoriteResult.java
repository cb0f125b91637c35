/*
 * Decodes a per-item result list into an id-to-code map together with the reply's update time.
 */
package com.privefen.tienalmusic.http.result;

import android.content.Context;

import com.privefen.tienalmusic.tools.Common;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的返回值
 * 
 */
public class FavoriteResult {
	public HashMap<String, String> resultMap = null; // 关系是ID与返回结果code的映射

	public long updateTime = 0l;

	public FavoriteResult() {
	};

	public static FavoriteResult decodeWithJSON(JSONObject object)
			throws JSONException {
		FavoriteResult result = new FavoriteResult();

		JSONArray array = Common.decodeJSONArray(object, "result_list");
		int size = array.length();
		// An empty result_list leaves resultMap null, not empty.
		if (size > 0) {
			result.resultMap = new HashMap<String, String>();
			for (int i = 0; i < size; i++) {
				JSONObject json = array.getJSONObject(i);
				// getString throws when id or code is missing, failing the whole decode.
				String id = json.getString("id");
				String code = json.getString("code");
				// A repeated id overwrites the earlier code, so only the last one is kept.
				result.resultMap.put(id, code);
			}
		}
		result.updateTime = Common.decodeJSONLong(object, "update_date");
		return result;
	}

	/**
	 * Ignores both arguments and always returns an empty string.
	 */
	public String getResultMsg(Context ctx, String mid) {
		return "";
	}
}
