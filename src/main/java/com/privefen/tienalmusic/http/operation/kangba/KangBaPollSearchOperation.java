/*
 * Searches the full video list page by page. searchTVByKey builds the query parameters.
 * parseRespData stores the page totals in the inherited mTotalRow and mTotalPage fields before
 * returning the decoded videos, so those totals are available only after a response has been
 * parsed.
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

/**
 * 视频列表搜索
 */
public class KangBaPollSearchOperation extends VelvanorHttpOperation {

    public static KangBaPollSearchOperation searchTVByKey(String key, int cpage) {
        List<INameValuePair> params = new ArrayList<INameValuePair>();
        // An empty key omits the "key" parameter entirely, and a non-empty key is UTF-8 encoded
        // through Common.encodeUtf8. key must not be null, because equals is called on it.
        if (!key.equals("")) {
            params.add(new TBasicNameValuePair("key", Common.encodeUtf8(key)));
        }
        params.add(new TBasicNameValuePair("current_page", String.valueOf(cpage)));
        final StringBuffer strUrl = new StringBuffer(
                "https://lb.media.example/media_manage/kbtv_json/allJson.json");
        return new KangBaPollSearchOperation(strUrl.toString(), params);
    }

    protected KangBaPollSearchOperation(String url, List<INameValuePair> params) {
        super(url, params);
    }

    @Override
    protected Object parseRespData(JSONObject json) throws JSONException {
        final JSONObject jsonPage = json.getJSONObject("kbtv_page");

        mTotalRow = Common.decodeJSONInt(jsonPage, "total_record");
        mTotalPage = Common.decodeJSONInt(jsonPage, "total_page");

        final JSONArray jsonArr = Common.decodeJSONArray(jsonPage, "list");
        List<VelvanorVideoInfo> videoList = null;
        // A null array leaves videoList null, so callers must handle a null result as well as an
        // empty list. Entries that decode to null are dropped, so the list can be shorter than the
        // array.
        if (jsonArr != null) {
            videoList = new ArrayList<VelvanorVideoInfo>();
            for (int i = 0; i < jsonArr.length(); i++) {
                final VelvanorVideoInfo tVInfo = VelvanorVideoInfo.decodeWithJSON((JSONObject) jsonArr.get(i));
                if (tVInfo != null) {
                    videoList.add(tVInfo);
                }
            }
        }
        return videoList;
    }

}
