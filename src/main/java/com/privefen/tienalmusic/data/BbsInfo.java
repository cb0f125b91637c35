/*
 * Builds a forum post summary from JSON, filling in a default author when none is given and
 * formatting the creation time for display.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsInfo implements Serializable {
	public String id;
	public String title;
	public String comment;
	public Creator creator;
	public String time;
	public int state;

	public int upNum;
	public int clickNum;
	public int replyNum;

	public static BbsInfo decodeWithJSON(JSONObject json) throws JSONException {
		BbsInfo info = new BbsInfo();
		// getString throws JSONException when "post_id" is missing, aborting the whole decode.
		info.id = json.getString("post_id");
		info.title = Common.decodeJSONString(json, "title");
		info.comment = Common.decodeJSONString(json, "detail");
		if (Common.isJSONAvailable(json, "member")) {
			info.creator = Creator.decodeWithJSON(json.getJSONObject("member"));	
		}
		// Covers both an unavailable "member" object and a decoder that returned null.
		if (info.creator == null) {
			info.creator = Creator.createDefaultCreator(VelvanorApplication.getApplication());
		}
		long timeLong = Common.decodeJSONLong(json, "create_date");
		// A non-positive create_date yields the fixed text "1970-01-01" instead of a relative
		// time.
		if (timeLong > 0) {
			info.time = Common.converDayTimeBefore(timeLong);	
		} else {
			info.time = "1970-01-01";
		}
		info.upNum = Common.decodeJSONInt(json, "up_value");
		info.clickNum = Common.decodeJSONInt(json, "click_value");
		info.replyNum = Common.decodeJSONInt(json, "comment_num");
		
		return info;
	}
}
