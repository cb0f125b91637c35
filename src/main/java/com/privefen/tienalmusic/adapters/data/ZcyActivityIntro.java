/*
 * Builds an activity intro from a server JSON response by reading the nested voteInfo object. Each
 * text field is read through Common.decodeJSONString and the header image through
 * Common.decodeImageUrlWithJSON.
 */
package com.privefen.tienalmusic.adapters.data;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class ZcyActivityIntro {
	public String introMy;
	public String introWeekend;
	public String introList;
	public String introName;
	public String icon_img;
	public String headImg;
	
	public static ZcyActivityIntro decodeWithJson(JSONObject jsonObject) throws JSONException {
		ZcyActivityIntro activityIntro = new ZcyActivityIntro();
		// JSONObject.getJSONObject throws JSONException when voteInfo is absent or not an object,
		// so no partial intro is returned in that case.
		JSONObject json = jsonObject.getJSONObject("voteInfo");
		// Field names differ from the JSON keys: introOne, introtwo and introthree map to introMy,
		// introWeekend and introList in that order.
		activityIntro.introMy = Common.decodeJSONString(json, "introOne");
		activityIntro.introWeekend = Common.decodeJSONString(json, "introtwo");
		activityIntro.introList = Common.decodeJSONString(json, "introthree");
		activityIntro.introName = Common.decodeJSONString(json, "type_name");
		activityIntro.icon_img = Common.decodeJSONString(json, "icon_img");
		activityIntro.headImg = Common.decodeImageUrlWithJSON(json, "ranklist_img");
		return activityIntro;
	}
}
