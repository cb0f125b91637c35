/*
 * Wraps a list of goods for a live room, decoded from a JSON array.
 */
package com.privefen.tienalmusic.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LivingGoods{
    public ArrayList<GoodsData> goodsDataList;
    public String title;
    public String intro;
    public boolean isChecked;
    /**
     * Every element is decoded and added, including any null result. A null array throws, and
     * title, intro and isChecked are left unset.
     */
    public static LivingGoods decodeWithJSON(JSONArray jsonObject) throws JSONException {

        LivingGoods data = new LivingGoods();
        data.goodsDataList = new ArrayList<>();

        for (int i = 0; i < jsonObject.length(); i++) {
            data.goodsDataList.add(GoodsData.decodeWithJsonForLiving(jsonObject.getJSONObject(i)));
        }

        return data;
    }

}
