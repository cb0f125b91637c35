/*
 * Fetches the details of one ring box by id and decodes them into a RingBox. create sends the id
 * as ringtone_id, and parseRespData reads the ringtone_info object from the response. The result
 * is always counted as a single row on a single page, even when no box is decoded.
 */
package com.privefen.tienalmusic.http.operation.crbt;

import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩箱详情操作
 */
public class CrbtBoxDetailOperation extends VelvanorHttpOperation {
    public static CrbtBoxDetailOperation create(String box_id) {
        String reqUrl = "https://lb.music.example/music_manage/ringtone_json/ringtoneInfoJson.json";
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        // The box id is sent under the ringtone_id key, the same key CrbtBoxOpenVipOperation uses
        // for its tone id.
        data.add(new TBasicNameValuePair("ringtone_id", box_id));
        return new CrbtBoxDetailOperation(reqUrl, data);
    }

    protected CrbtBoxDetailOperation(String reqURL,
            List<INameValuePair> data) {
        super(reqURL, data);
    }

    @Override
    protected Object parseRespData(JSONObject jsonObj) throws JSONException {
        mTotalRow = 1;
        mTotalPage = 1;
        // When the ringtone_info check fails the method returns null, so callers must handle a
        // null RingBox even on a response that parsed.
        if(Common.isJSONAvailable(jsonObj, "ringtone_info")) {
            JSONObject boxObj = jsonObj.getJSONObject("ringtone_info");
            return RingBox.decodeWithJSON(boxObj);
        }
        return null;
    }
}
