/*
 * Decodes a gift payment callback from JSON: id comes from "music_id" through getString, which
 * throws if that key is missing, while type and num come from "pollType" and "rtNum".
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayGiftCallInfo implements Serializable {
    public String id;
    public int type;
    public int num;

    public static PayGiftCallInfo decodeWithJSON(JSONObject json) throws JSONException {
        PayGiftCallInfo info = new PayGiftCallInfo();
        info.id = json.getString("music_id");
        info.type = Common.decodeJSONInt(json, "pollType");
        info.num = Common.decodeJSONInt(json, "rtNum");
        return info;
    }
}
