/*
 * Decodes one recommended period from JSON into a serializable holder; decodeWithJSON is the only
 * code here that fills it.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//推荐 - 期
public class PeriodsInfo implements Serializable
{

	public int	listenNum;	// "click_value":"播放数"
	public String code;// "code":"期编号"
	public int	favoriteNum;// "collection_value":"收藏数"
	public String imageUrl;// "img_url":"图片"
	public String subImageUrl;// "img_url_zip":"子图"
	public String intro;// "introduce":"介绍"
	public String name;// "name":"期名"
	public String date;// "publish_date":"时间"
	public int	shareNum;// "share_value":"分享数"
	public int	discussNum;
	public String shareUrl;
	public Creator creator;

	public static PeriodsInfo decodeWithJSON(JSONObject json) throws JSONException
	{
		PeriodsInfo info = new PeriodsInfo();
		info.listenNum = Common.decodeJSONInt(json, "click_value");
		// "code" is the only key read with getString, so its absence throws JSONException;
		// discussNum and shareUrl are never set here and keep 0 and null.
		info.code = json.getString("code");
		info.favoriteNum = Common.decodeJSONInt(json, "collection_value");
		info.imageUrl = Common.decodeImageUrlWithJSON(json, "img_url");
		info.subImageUrl = Common.decodeImageUrlWithJSON(json, "img_url_zip");
		info.intro = Common.decodeJSONString(json, "introduce");
		info.name = Common.decodeJSONString(json, "name");
		info.date = Common.decodeJSONString(json, "publish_date");
		info.shareNum = Common.decodeJSONInt(json, "share_value");
		// Instead of being read from a nested author object, the creator is built fresh from the
		// flat "user_name" key, and only its nickName is set.
		info.creator = new Creator();
		info.creator.nickName = Common.decodeJSONString(json, "user_name");
		return info;
	}
}
