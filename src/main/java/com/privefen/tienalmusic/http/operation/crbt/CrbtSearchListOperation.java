/*
 * Searches ring tones by keyword and returns one page of results as a plain list of
 * VelvanorToneInfo. create sends the keyword with a fixed page size of 30. parseRespData reads
 * totals and entries from the ringtone_page object and sets the inherited row and page counters.
 * Unlike CrbtListOperation, it wraps nothing and returns the list itself.
 */
package com.privefen.tienalmusic.http.operation.crbt;

import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键词搜索铃声列表操作
 */
public class CrbtSearchListOperation extends VelvanorHttpOperation {
    public static CrbtSearchListOperation create(String key_word, int page_no) {
        String req_url = "https://lb.music.example/music_manage/search_json/ringtoneSearchJson.json";
        
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        // The keyword is sent as given; no trimming or empty check is done here.
        data.add(new TBasicNameValuePair("keyword", key_word));
        data.add(new TBasicNameValuePair("current_page", String.valueOf(page_no)));
        data.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
        
        return new CrbtSearchListOperation(req_url, data);
    }

    protected CrbtSearchListOperation(String reqURL, List<INameValuePair> data) {
        super(reqURL, data);
    }
    
    @Override
    protected Object parseRespData(JSONObject jsonObj) throws JSONException {
        // A missing ringtone_page makes getJSONObject throw JSONException, which leaves this
        // method without a list.
        JSONObject listObj = jsonObj.getJSONObject("ringtone_page");

        mTotalRow = Common.decodeJSONInt(listObj, "total_record");
        mTotalPage = Common.decodeJSONInt(listObj, "total_page");
        
        JSONArray listArray = Common.decodeJSONArray(listObj, "list");
        // The result has three distinct shapes: null when list is absent, an empty list when list
        // has no decodable entries, and otherwise the decoded tones in response order.
        List<VelvanorToneInfo> toneList = null;
        if(listArray != null) {
            toneList = new ArrayList<VelvanorToneInfo>();
            for(int i = 0; i < listArray.length(); i++) {
                // A non-object entry throws ClassCastException; entries that decode to null are
                // dropped, so the list can be shorter than the array.
                JSONObject itemObj = (JSONObject) listArray.get(i);
                VelvanorToneInfo toneInfo = VelvanorToneInfo.decodeWithJSON(itemObj);
                if(toneInfo != null) {
                    toneList.add(toneInfo);
                }
            }
        }
        
        return toneList;
    }
}
