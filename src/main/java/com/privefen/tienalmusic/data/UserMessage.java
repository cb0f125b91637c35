/*
 * Decodes one user message from JSON, turning its read state and creation time into display-ready
 * fields.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessage implements Serializable{
	public String msgId;
	public String title;
	public String detail;	
	public String date;
	public boolean isRead;
	
	public static UserMessage decodeWithJSON(JSONObject jsonObject) throws JSONException{
		UserMessage message=new UserMessage();
		// id and title use getString, so a missing key throws JSONException.
		message.msgId=jsonObject.getString("id");
		message.title=jsonObject.getString("title");
		message.detail=Common.decodeJSONString(jsonObject, "msg");
		// Any nonzero state counts as read.
		message.isRead=Common.decodeJSONInt(jsonObject, "state")!=0;
		long createTime = Common.decodeJSONLong(jsonObject, "create_date");
		// A non-positive creation time gets a fixed fallback date string instead of a formatted
		// one.
		if(createTime>0){
			message.date=Common.converDayTimeBefore(createTime);
		}else{
			message.date="1970-01-01";
		}
		return message;
	}
}
