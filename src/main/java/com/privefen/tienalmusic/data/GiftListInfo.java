/*
 * Decodes one gift entry from JSON and reads the same "price" key twice: once as an int into coin,
 * and once, when it is a plain digit string, as hundredths into the float price.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftListInfo implements Serializable{
	public String id;
	public String name;
	public float price;
	public int coin;
	public String imgUrl;
	public String intro;

	public static GiftListInfo decodeWithJSON(JSONObject object) throws JSONException{
		GiftListInfo info = new GiftListInfo();
		info.id = Common.decodeJSONString(object, "id");
		info.name = Common.decodeJSONString(object, "name");
		String priceStr = Common.decodeJSONString(object, "price");
		info.coin = Common.decodeJSONInt(object, "price");
		// isDigitsOnly rejects signs and decimal points, so "-5" or "12.5" leave price at 0.
		// "1500" gives 15.0.
		if (!TextUtils.isEmpty(priceStr) && TextUtils.isDigitsOnly(priceStr)){
			info.price = Float.valueOf(priceStr)/100;
		}
		info.imgUrl = Common.decodeImageUrlWithJSON(object, "img");
		info.intro = Common.decodeJSONString(object, "intro");

		return info;
	}
}
