/*
 * Pages through the programme video list 20 items at a time. parseRespData fills the inherited
 * mTotalRow and mTotalPage totals, decodes the list, and stores the "info" introduction text in
 * mIntro. getIntro therefore returns a value only after a response has been parsed, and the
 * returned video list can be null.
 */
package com.privefen.tienalmusic.http.operation.kangba;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaTvProgramOperation extends VelvanorHttpOperation {
    public static KangBaTvProgramOperation create(int currpage) {
        final List<INameValuePair> params = new ArrayList<INameValuePair>();
        params.add(new TBasicNameValuePair("current_page", String.valueOf(currpage)));
        // Page size is fixed at 20, while current_page is passed through as given.
        params.add(new TBasicNameValuePair("page_size", String.valueOf(20)));
        final StringBuffer strUrl = new StringBuffer(
                "https://lb.media.example/media_manage/kbtv_json/jiemuJson.json");
        return new KangBaTvProgramOperation(strUrl.toString(), params);
    }

    @Override
    protected Object parseRespData(JSONObject json) throws JSONException {
        final JSONObject jsonPage = json.getJSONObject("kbtv_page");

        mTotalRow = Common.decodeJSONInt(jsonPage, "total_record");
        mTotalPage = Common.decodeJSONInt(jsonPage, "total_page");

        final JSONArray jsonArr = Common.decodeJSONArray(jsonPage, "list");
        List<VelvanorVideoInfo> videoList = null;
        // A null array leaves videoList null. Entries that decode to null are skipped, so the list
        // can be shorter than the array.
        if (jsonArr != null) {
            videoList = new ArrayList<VelvanorVideoInfo>();
            for (int i = 0; i < jsonArr.length(); i++) {
                final VelvanorVideoInfo tVInfo = VelvanorVideoInfo.decodeWithJSON(jsonArr.getJSONObject(i));
                if (tVInfo != null) {
                    videoList.add(tVInfo);
                }
            }
        }

        // "info" is read after the list, so a missing "info" object throws JSONException after the
        // totals are already set, and mIntro keeps its earlier value.
        final JSONObject jsonInfo = json.getJSONObject("info");
        mIntro = Common.decodeJSONString(jsonInfo, "introduce");

        return videoList;
    }

    protected KangBaTvProgramOperation(String url, List<INameValuePair> params) {
        super(url, params);
    }

    public String getIntro() {
        return mIntro;
    }

    private String mIntro = null;
}
