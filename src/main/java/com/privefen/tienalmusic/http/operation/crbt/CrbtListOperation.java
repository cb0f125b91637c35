/*
 * Requests one page of ring tones, optionally sorted, and decodes it into a CrbtListResult. create
 * always asks for 30 items per page. parseRespData reads the ringtone_page object, copies its
 * record and page totals into the inherited counters, and decodes each list entry into a
 * VelvanorToneInfo. The sort type comes from the top level of the response.
 */
package com.privefen.tienalmusic.http.operation.crbt;

import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.CrbtListResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 铃声列表操作
 */
public class CrbtListOperation extends VelvanorHttpOperation {
    public static CrbtListOperation create(int sort_type, int page_no) {
        String reqUrl = "https://lb.music.example/music_manage/ringtone_json/ringtonePageJson.json";
        
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        // -1 means no sort: the sort_type pair is left out entirely, while for example 3 is sent
        // as "3".
        if(sort_type != -1) {
            data.add(new TBasicNameValuePair("sort_type", String.valueOf(sort_type)));
        }
        // Paging values go out as strings; page_no 2 becomes current_page "2" with page_size "30".
        data.add(new TBasicNameValuePair("current_page", String.valueOf(page_no)));
        data.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
    
        return new CrbtListOperation(reqUrl, data);
    }

    protected CrbtListOperation(String reqURL, List<INameValuePair> data) {
        super(reqURL, data);
    }
    
    @Override
    protected Object parseRespData(JSONObject jsonObj) throws JSONException {
        CrbtListResult result = new CrbtListResult();
        
        // getJSONObject throws JSONException when ringtone_page is missing, so such a response
        // fails parsing instead of yielding an empty result.
        JSONObject listObj = jsonObj.getJSONObject("ringtone_page");
        mTotalRow = Common.decodeJSONInt(listObj, "total_record");
        mTotalPage = Common.decodeJSONInt(listObj, "total_page");
        
        JSONArray listArray = Common.decodeJSONArray(listObj, "list");
        // If list is absent, toneList is never assigned here and is left as CrbtListResult
        // initialises it.
        if(listArray != null) {
            result.toneList = new ArrayList<VelvanorToneInfo>();
            for(int i = 0; i < listArray.length(); i++) {
                // Each entry is cast to JSONObject, so a non-object entry throws
                // ClassCastException; entries that decode to null are skipped.
                JSONObject itemObj = (JSONObject) listArray.get(i);
                VelvanorToneInfo toneInfo = VelvanorToneInfo.decodeWithJSON(itemObj);
                if(toneInfo != null) {
                    result.toneList.add(toneInfo);
                }
            }
        }
        
        // sort_type is read from the outer jsonObj, not from ringtone_page.
        result.sort = Common.decodeJSONInt(jsonObj, "sort_type");
        return result;
    }
}
