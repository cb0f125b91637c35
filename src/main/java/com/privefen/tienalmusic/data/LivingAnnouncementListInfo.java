/*
 * Holds one upcoming live announcement decoded from a JSON object: its id, title, cover, location,
 * start and end times, and web link. The id is mandatory, and the other fields go through the
 * Common helpers. A null input gives null.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingAnnouncementListInfo implements Serializable {
    public String id;                            // 直播id
    public String title;                        // 直播标题
    public String imgUrl;                        // 直播封面
    public String location;                        // 直播位置
    public long startTime;                        // 直播开始时间
    public long endTime;                        // 直播结束时间
    public String webUrl;                        // 网页链接
    public static LivingAnnouncementListInfo decodeWithJSON(JSONObject jsonObject) throws JSONException {

        if (jsonObject == null)
            return null;

        LivingAnnouncementListInfo data = new LivingAnnouncementListInfo();
        // getString throws JSONException when "id" is missing, so a record without an id fails the
        // whole decode.
        data.id = jsonObject.getString("id");
        data.title = Common.decodeJSONString(jsonObject, "title");
        data.imgUrl = Common.decodeImageUrlWithJSON(jsonObject, "img_url");
        data.location = Common.decodeJSONString(jsonObject, "location");
        // The times are kept as the raw long values from the server, with no unit conversion.
        data.startTime= Common.decodeJSONLong(jsonObject, "start_time");
        data.endTime= Common.decodeJSONLong(jsonObject, "end_time");
        data.webUrl=Common.decodeJSONString(jsonObject, "url");
        return data;
    }
}
