/*
 * Builds the poll view model from one response object. The program block under the required "info"
 * key is decoded first. Then the voting list comes from "kbtv_list", with each item numbered by
 * position. The issue details are decoded only when "kbtv_info" is available.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaPollInfoV2 implements Serializable {
	public ProgramInfo programInfo;
	public ArrayList<VelvanorVideoInfo> pollList;
	public String currentCode;
	public KangBaPeriodsV2 periodsV2;

	public KangBaPollInfoV2() {
		periodsV2 = null;
	}

	public static KangBaPollInfoV2 decodeWithJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;

		KangBaPollInfoV2 data = new KangBaPollInfoV2();
		// Throws JSONException when "info" is absent.
		data.programInfo = ProgramInfo.decodeWithJSON(jsonObject.getJSONObject("info"));

		JSONArray array = Common.decodeJSONArray(jsonObject, "kbtv_list");
		data.pollList = new ArrayList<>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			VelvanorVideoInfo info = VelvanorVideoInfo.decodeWithJSON(array.getJSONObject(i));
			if (info != null) {
				// The rank is the array index plus one, so a skipped null entry leaves a gap in
				// the numbering.
				info.ranking = i + 1;
				data.pollList.add(info);
			}
		}

		// When this check fails, periodsV2 keeps the null set in the constructor, so callers must
		// handle a missing issue.
		if (Common.isJSONAvailable(jsonObject, "kbtv_info")) {
			JSONObject itemJSON = jsonObject.getJSONObject("kbtv_info");
			data.periodsV2 = KangBaPeriodsV2.decodeWithJSON(itemJSON);
		}

		return data;
	}
}
