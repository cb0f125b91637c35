/*
 * A key/label pair with two JSON mappings. decodeJSON reads "name" into key and "key" into value.
 * decodeWithJSON and encodeToJSON both use "code" for key and "name" for value, so one round-trips
 * the other. decodeJSONArray applies decodeJSON to every element and filters out unusable pairs.
 * createTrackListAllTag makes an "all" entry with an empty key.
 */
package com.privefen.tienalmusic.data;

import android.content.Context;
import android.text.TextUtils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueData implements Serializable {
    public String key;
    public String value;

    /**
     * getString throws JSONException when "name" or "key" is missing; a null object gives null.
     */
    public static KeyValueData decodeJSON(JSONObject jsonObject) throws JSONException {
        KeyValueData data = null;
        if (jsonObject != null) {
            data = new KeyValueData();
            data.key = jsonObject.getString("name");
            data.value = jsonObject.getString("key");
        }
        return data;
    }

    /**
     * A null array gives null and an empty array an empty list; the cast throws ClassCastException
     * if an element is not a JSON object.
     */
    public static ArrayList<KeyValueData> decodeJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<KeyValueData> dataList = null;
        if (jsonArray != null) {
            dataList = new ArrayList<KeyValueData>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                KeyValueData info = decodeJSON((JSONObject) jsonArray.get(i));
                // A pair is kept only when both parts are non-empty and neither is the literal
                // text "null".
                if (info != null && !TextUtils.isEmpty(info.key) && !info.key.equals("null")
                        && !TextUtils.isEmpty(info.value) && !info.value.equals("null")) {
                    dataList.add(info);
                }
            }
        }
        return dataList;
    }

    /**
     * Uses the Common helper, unlike decodeJSON, and takes key from "code", value from "name".
     */
    public static KeyValueData decodeWithJSON(JSONObject jsonObject) throws JSONException {
        KeyValueData data = null;
        if (jsonObject != null) {
            data = new KeyValueData();
            data.key = Common.decodeJSONString(jsonObject, "code");
            data.value = Common.decodeJSONString(jsonObject, "name");
        }
        return data;
    }

    /**
     * Writes the same two keys decodeWithJSON reads; a null data argument throws
     * NullPointerException.
     */
    public static JSONObject encodeToJSON(KeyValueData data) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", data.key);
        jsonObject.put("name", data.value);

        return jsonObject;
    }

    /**
     * The empty key lets this entry act as a no-filter choice, labelled with the localized "all"
     * string.
     */
    public static KeyValueData createTrackListAllTag(Context context) {
        KeyValueData data = new KeyValueData();
        data.key = "";
        data.value = context.getString(R.string.all);
        return data;
    }
}
