/*
 * Builds a star view model from one response object: the program block under the required "info"
 * key plus two video lists. The first list comes from "kbtv_happy_play_list" and the second from
 * "kbtv_list". Both are decoded the same way, in source order, with no ranking assigned. A null
 * input gives null.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaInteractStarInfoV2 implements Serializable {

	public ProgramInfo programInfo;
	public ArrayList<VelvanorVideoInfo> happyList;
	public ArrayList<VelvanorVideoInfo> starList;

	public static KangBaInteractStarInfoV2 decodeWithJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;
		KangBaInteractStarInfoV2 data = new KangBaInteractStarInfoV2();
		// Throws JSONException when "info" is missing.
		data.programInfo = ProgramInfo.decodeWithJSON(jsonObject.getJSONObject("info"));
		JSONArray array = Common.decodeJSONArray(jsonObject, "kbtv_happy_play_list");
		data.happyList = new ArrayList<>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			// Null results are skipped here and in the second loop, so list positions can differ
			// from array positions.
			VelvanorVideoInfo item = VelvanorVideoInfo.decodeWithJSON(array.getJSONObject(i));
			if (item != null)
				data.happyList.add(item);
		}

		// The array variable is reused for the second key, and starList is filled independently of
		// happyList.
		array = Common.decodeJSONArray(jsonObject, "kbtv_list");
		data.starList = new ArrayList<>();
		len = array.length();
		for (int i = 0; i < len; i++) {
			VelvanorVideoInfo item = VelvanorVideoInfo.decodeWithJSON(array.getJSONObject(i));
			if (item != null)
				data.starList.add(item);
		}

		return data;
	}

}
