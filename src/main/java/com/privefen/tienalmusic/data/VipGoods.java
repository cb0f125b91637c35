/*
 * Decodes a VIP goods offer: a title, an intro and a list of goods, each decoded by GoodsData.
 * isChecked is not read from JSON and starts false.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP商品数据
 */
public class VipGoods {
	public ArrayList<GoodsData> goodsDataList;
	public String title;
	public String intro;
	public boolean isChecked;

	public static VipGoods decodeWithJSON(JSONObject json) throws JSONException {
		VipGoods vipGoods = new VipGoods();
		// The list is created before decoding, so goodsDataList is never null, even when
		// goods_list has no entries.
		vipGoods.goodsDataList = new ArrayList<GoodsData>();
		JSONArray array = Common.decodeJSONArray(json, "goods_list");
		for (int i = 0; i < array.length(); i++) {
			vipGoods.goodsDataList.add(GoodsData.decodeWithJSON(array.getJSONObject(i)));
		}
		
		vipGoods.title = Common.decodeJSONString(json, "title");
		vipGoods.intro = Common.decodeJSONString(json, "intro");
		return vipGoods;
	}
}
