/*
 * Loads the main ring-tone screen data in one request that sends no parameters. parseRespData
 * decodes the ringtone_package array into RingBox entries and the ringtone_list array into
 * VelvanorToneInfo entries, then reads an image URL from img_url. Both lists are always created,
 * so callers get empty lists rather than null when either array is missing.
 */
package com.privefen.tienalmusic.http.operation.crbt;

import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.CrbtMainResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩铃操作
 */
public class MainCrbtOperation extends VelvanorHttpOperation {
    public static MainCrbtOperation create() {
        String reqUrl = "https://lb.music.example/music_manage/ringtone_json/ringtoneMainJson.json";
        // No name-value pairs are needed, so null is handed to the base class in place of a data
        // list.
        return new MainCrbtOperation(reqUrl, null);
    }

    protected MainCrbtOperation(String reqURL, List<INameValuePair> data) {
        super(reqURL, data);
    }
    
    @Override
    protected Object parseRespData(JSONObject jsonObj) throws JSONException {
        CrbtMainResult result = new CrbtMainResult();
        // If ringtone_package comes back null, the loop below is skipped and
        // the list stays empty.
        JSONArray listArray = Common.decodeJSONArray(jsonObj, "ringtone_package");
        result.ringBoxList = new ArrayList<RingBox>();
        for(int i = 0; listArray != null && i < listArray.length(); i++) {
            // getJSONObject(i) throws JSONException if an entry is not an object, which aborts the
            // whole parse; entries that decode to null are skipped.
            JSONObject itemObj = listArray.getJSONObject(i);
            RingBox ringBox = RingBox.decodeWithJSON(itemObj);
            if(ringBox != null) {
                result.ringBoxList.add(ringBox);
            }
        }
        
        // The same applies to ringtone_list: if absent, the list stays empty.
        JSONArray toneArray = Common.decodeJSONArray(jsonObj, "ringtone_list");
        result.toneList = new ArrayList<VelvanorToneInfo>();
        for(int i = 0; toneArray != null && i < toneArray.length(); i++) {
            // Same rule as the box loop: a non-object entry throws, and a null decode is dropped,
            // so three entries with one undecodable give a list of two.
            JSONObject itemObj = toneArray.getJSONObject(i);
            VelvanorToneInfo toneInfo = VelvanorToneInfo.decodeWithJSON(itemObj);
            if(toneInfo != null) {
                result.toneList.add(toneInfo);
            }
        }
        
        // Unlike the list-style operations, this method never sets mTotalRow or mTotalPage.
        result.imageUrl = Common.decodeImageUrlWithJSON(jsonObj, "img_url");
        
        return result;
    }
}
