/*
 * Decodes a gift category: its type name plus the "gifts" array, with each element passed to
 * GiftListInfo.decodeWithJSON.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListResult implements Serializable{
	public String typeName;
	public ArrayList<GiftListInfo> list;
	
	public static GiftListResult decodeWithJSON(JSONObject object) throws JSONException{
		GiftListResult result = new GiftListResult();
		result.typeName = Common.decodeJSONString(object, "type_name");
		// getJSONArray throws JSONException when "gifts" is missing or not an array. An empty
		// array leaves list null, so readers must check for null; entries that decode to null are
		// skipped.
		JSONArray array = object.getJSONArray("gifts");
		if (array != null && array.length() > 0){
			result.list = new ArrayList<GiftListInfo>();
			for (int i = 0; i < array.length(); i ++){
				GiftListInfo info = GiftListInfo.decodeWithJSON(array.getJSONObject(i));
				if (info != null){
					result.list.add(info);
				}
			}
		}
		return result;
	}
}
