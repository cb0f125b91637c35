/*
 * Decodes one gift entry from JSON, turning the gift_sum string into a count.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowGiftInfo implements Serializable {
	public String id;
	public String name;
	public int num;
	public String imgUrl;
	public String intro;
	
	public static ShowGiftInfo decodeWithJSON(JSONObject object) throws JSONException {
		ShowGiftInfo info = new ShowGiftInfo();
		info.id = Common.decodeJSONString(object, "gift_id");
		// nick_name is stored as name.
		info.name = Common.decodeJSONString(object, "nick_name");
		String giftSum = Common.decodeJSONString(object, "gift_sum");
		// An empty gift_sum leaves num at 0; non-numeric text such as "1.5" makes Integer.parseInt
		// throw NumberFormatException, not JSONException.
		if (!TextUtils.isEmpty(giftSum)) {
			info.num = Integer.parseInt(giftSum);
		}
		info.imgUrl = Common.decodeImageUrlWithJSON(object, "gift_img");
		return info;
	}
}
