/*
 * Builds the ranking view model from one response object. It holds the program block from the
 * required "info" key and the ranked list for the current issue from "kbtv_list". It also holds
 * every issue from "kbtv_info_list" and the current issue's code and name. currPeriodCode can be
 * matched against the code of an entry in periodsList.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaRankInfoV2 implements Serializable {

	public ProgramInfo programInfo;
	public ArrayList<VelvanorVideoInfo> curRankList;
	public ArrayList<KangBaPeriodsV2> periodsList;
	public String currPeriodCode;
	public String currPeriodTitle;

	public static KangBaRankInfoV2 decodeWithJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;

		KangBaRankInfoV2 data = new KangBaRankInfoV2();

		// Throws JSONException when "info" is absent.
		data.programInfo = ProgramInfo.decodeWithJSON(jsonObject.getJSONObject("info"));

		JSONArray array = Common.decodeJSONArray(jsonObject, "kbtv_list");
		data.curRankList = new ArrayList<>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			VelvanorVideoInfo info = VelvanorVideoInfo.decodeWithJSON(array.getJSONObject(i));
			if (info != null) {
				// The rank follows the array index rather than the list size, so entries after a
				// skipped null keep their original position.
				info.ranking = i + 1;
				data.curRankList.add(info);
			}
		}

		array = Common.decodeJSONArray(jsonObject, "kbtv_info_list");
		data.periodsList = new ArrayList<>();
		len = array.length();
		for (int i = 0; i < len; i++) {
			KangBaPeriodsV2 periods = KangBaPeriodsV2.decodeWithJSON(array.getJSONObject(i));
			// Issues that decode to null are dropped; the rest keep server order.
			if (periods != null)
				data.periodsList.add(periods);
		}

		// The code comes from "current_code" and the title from "current_name".
		data.currPeriodCode = Common.decodeJSONString(jsonObject, "current_code");
		data.currPeriodTitle = Common.decodeJSONString(jsonObject, "current_name");

		return data;
	}

}
