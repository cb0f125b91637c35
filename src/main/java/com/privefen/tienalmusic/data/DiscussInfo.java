/*
 * Decodes a comment, its author and, when asked, the comment it replies to.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussInfo implements Serializable {

	public String id;
	public String comment;
	public Creator creator;
	public String time;
	public int state;

	public int upNum;
	public DiscussInfo reply;
	
	public static DiscussInfo decodeWithJSON(JSONObject json, boolean detail) throws JSONException {
		DiscussInfo info = new DiscussInfo();
		info.id = json.getString("id");
		info.comment = Common.decodeJSONString(json, "comment");
		if (Common.isJSONAvailable(json, "author")) {
			info.creator = Creator.decodeWithJSON(json.getJSONObject("author"));	
		}
		// Falls back to the default author when "author" is unavailable or its decode yields null.
		if (info.creator == null) {
			info.creator = Creator.createDefaultCreator(VelvanorApplication.getApplication());
		}
		long timeLong = Common.decodeJSONLong(json, "create_date");
		// A non-positive create_date gives the fixed text "1970-01-01".
		if (timeLong > 0) {
			info.time = Common.converDayTimeBefore(timeLong);	
		} else {
			info.time = "1970-01-01";
		}
		info.upNum = Common.decodeJSONInt(json, "up_value");
		// The reply is decoded with detail false, so nesting stops at one level: a reply's own
		// reply_comment is ignored.
		if (detail && Common.isJSONAvailable(json, "reply_comment")) {
			info.reply = decodeWithJSON(json.getJSONObject("reply_comment"), false);
		}
		
		return info;
	}
}
