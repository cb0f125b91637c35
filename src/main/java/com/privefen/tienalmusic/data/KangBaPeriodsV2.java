/*
 * Holds one voting issue (period) decoded from a JSON object: its code, two title lines, TV and
 * vote date texts, and the remaining vote time. The remaining time arrives in thousandths and is
 * stored as whole seconds. A null input gives null.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class KangBaPeriodsV2 implements Serializable {

	public String code;
	public String title;					// 第一行的标题，有无主题，或者末位
	public String subTitle;					// 第二行的副标题，有无主题，或者末位
	public String tvPlayDate;				// 电视播放的日期
	public String voteDate;					// 投票日期
	public int voteSurplusTimeSec;			// 投票的剩余时间，单位秒

	/**
	 * Plain concatenation with no separator; a null part appears as the text "null", and title "A"
	 * with subTitle "B" gives "AB".
	 */
	public String getFullTitle() {
		return title + subTitle;
	}

	public static KangBaPeriodsV2 decodeWithJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;
		KangBaPeriodsV2 data = new KangBaPeriodsV2();
		data.code = Common.decodeJSONString(jsonObject, "code");
		data.title = Common.decodeJSONString(jsonObject, "title");
		data.subTitle = Common.decodeJSONString(jsonObject, "subhead");
		data.tvPlayDate = Common.decodeJSONString(jsonObject, "tv_play_date_description");
		data.voteDate = Common.decodeJSONString(jsonObject, "vote_date_description");
		data.voteSurplusTimeSec = Common.decodeJSONInt(jsonObject, "vote_surplus_time");
		// Only positive values are scaled, and integer division truncates: 90500 becomes 90, while
		// 0 or a negative value is kept unchanged.
		if (data.voteSurplusTimeSec > 0) {
			data.voteSurplusTimeSec = data.voteSurplusTimeSec / 1000;
		}

		return data;
	}
}
