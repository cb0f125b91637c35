/*
 * Decodes one publish record (user, reward, poll and state) from JSON into a serializable holder.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishInfo implements Serializable
{
	public int		id;
	public String	mobile;
	public String	module;
	public String	nickName;
	public String	reward;
	public int		pollId;
	public String	state;
	public String	userImg;
	/**
	 * createDate and updateDate are not read by decodeWithJSON, so they stay 0 after decoding.
	 */
	public long		createDate;
	public long		updateDate;


	public static PublishInfo decodeWithJSON(JSONObject json) throws JSONException
	{
		PublishInfo info = new PublishInfo();
		
		info.id = Common.decodeJSONInt(json, "id");
		info.mobile = Common.decodeJSONString(json, "mobile");
		info.module = Common.decodeJSONString(json, "module");
		// The JSON key is lowercase "nickname", and user_img is resolved like the other image
		// URLs, through Common.decodeImageUrlWithJSON.
		info.nickName = Common.decodeJSONString(json, "nickname");
		info.reward = Common.decodeJSONString(json, "reward");
		info.pollId = Common.decodeJSONInt(json, "poll_id");
		info.state = Common.decodeJSONString(json, "state");
		info.userImg = Common.decodeImageUrlWithJSON(json, "user_img");
		
		return info;
	}
}
