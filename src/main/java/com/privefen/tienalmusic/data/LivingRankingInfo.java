/*
 * Turns ranking rows from JSON into LivingRankingInfo objects, either one object at a time or as a
 * list read from a "data" array. The two decoders read different key names for the same fields.
 * Only the list decoder fills headImage and arrow, and only the single decoder fills id.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivingRankingInfo implements Serializable {

	public String id;
	public String username;
	public int contribution;
	public int arrow;
	public String headImage;
	
	public static LivingRankingInfo decodeWithJSON(JSONObject json) throws JSONException{
		LivingRankingInfo rankingInfo = new LivingRankingInfo();
		rankingInfo.id = Common.decodeJSONString(json, "id");
		rankingInfo.username = Common.decodeJSONString(json, "username");
		rankingInfo.contribution = Common.decodeJSONInt(json, "contribution");
		return rankingInfo;
	}
	
	public static ArrayList<LivingRankingInfo> decodeWithJSONNew(JSONObject jo)  throws JSONException{
		ArrayList<LivingRankingInfo> list = new ArrayList<>();
		JSONArray ja = Common.decodeJSONArray(jo, "data");
		
		// The null test runs before each pass, so the result is an empty list, not null, when
		// decodeJSONArray gives null or an empty array.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject json = ja.getJSONObject(i);
			LivingRankingInfo info = new LivingRankingInfo();
			info.contribution = Common.decodeJSONInt(json, "consumTotalValue");
			 info.username = Common.decodeJSONString(json, "userName");
			 info.headImage = Common.decodeJSONString(json, "headImage");
			 // "arrow" arrives as a string, so a missing or non-numeric value
			 // leaves arrow at its default of 0.
			 try {
				 info.arrow = Integer.parseInt(Common.decodeJSONString(json, "arrow"));
			 } catch (NumberFormatException e) {
				 info.arrow = 0;
			 }
			 list.add(info);
		}
		return list;
	}
	
}
