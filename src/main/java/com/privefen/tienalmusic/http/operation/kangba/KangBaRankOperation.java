/*
 * Fetches a popularity ranking for one period, or for the default period when none is given.
 * create adds a "periods" parameter only for a non-empty value and keeps that value in mKey.
 * parseRespData then builds a VideoRankInfo holding the info fields, a ranked video list, and the
 * current period as a key/value pair. Only when mKey is empty does it also build the list of
 * selectable periods.
 */
package com.privefen.tienalmusic.http.operation.kangba;

import android.text.TextUtils;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoRankInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KangBaRankOperation extends VelvanorHttpOperation {

    public static KangBaRankOperation create(String periods) {
        final List<INameValuePair> params = new ArrayList<INameValuePair>();
        if (!TextUtils.isEmpty(periods)) {
            params.add(new TBasicNameValuePair("periods", periods));
        }
        final StringBuffer strUrl = new StringBuffer(
                "https://lb.media.example/media_manage/kbtv_json/hitJson.json");
        // periods is passed both as a request parameter and as the constructor key, so the parse
        // step knows whether a specific period was requested.
        return new KangBaRankOperation(periods, strUrl.toString(), params);
    }

    @Override
    protected Object parseRespData(JSONObject json) throws JSONException {
        final VideoRankInfo rankInfo = new VideoRankInfo();

        final JSONObject jsonInfo = json.getJSONObject("info");
        rankInfo.imgUrl = Common.decodeImageUrlWithJSON(jsonInfo, "img");
        rankInfo.introduce = Common.decodeJSONString(jsonInfo, "introduce");
        rankInfo.shareUrl = Common.decodeShareUrlWithJSON(jsonInfo, "share_url");
        rankInfo.shareImageUrl = Common.decodeImageUrlWithJSON(jsonInfo, "share_img");
        rankInfo.headerImgUrl = Common.decodeImageUrlWithJSON(jsonInfo, "head_img");

        final JSONObject jsonPage = json.getJSONObject("kbtv_page");
        final JSONArray jsonArr = Common.decodeJSONArray(jsonPage, "list");
        rankInfo.mvList = new ArrayList<VelvanorVideoInfo>();
        for (int i = 0; i < jsonArr.length(); i++) {
            final VelvanorVideoInfo tVInfo = VelvanorVideoInfo.decodeWithJSON(jsonArr.getJSONObject(i));
            // Ranking is 1-based and taken from array position: the third element (index 2) gets
            // ranking 3.
            tVInfo.ranking = i+1;
            rankInfo.mvList.add(tVInfo);
        }

        // The current period is read from top-level keys, not from "info" or "kbtv_page".
        rankInfo.currPeriods = new KeyValueData();
        rankInfo.currPeriods.key = Common.decodeJSONString(json,"periods_key");
        rankInfo.currPeriods.value = Common.decodeJSONString(json,"periods_name");

        // 仅在未指定期数时解析期数列表
        if (TextUtils.isEmpty(mKey)) {
            // For a request naming a specific period this method leaves periodsList unassigned, so
            // the period list comes only from a request without a period.
            final JSONArray periodsArr = Common.decodeJSONArray(json, "periods_list");
            rankInfo.periodsList = new ArrayList<KeyValueData>();
            for (int i = 0; i < periodsArr.length(); i++) {
                final JSONObject jsonItem = periodsArr.getJSONObject(i);
                rankInfo.periodsList.add(KeyValueData.decodeWithJSON(jsonItem));
            }
        }

        return rankInfo;
    }

    protected KangBaRankOperation(String key, String url, List<INameValuePair> params) {
        super(url, params);
        this.mKey = key;
    }

    /**
     * Holds the periods argument from create; null or empty means the default period was
     * requested.
     */
    private String mKey = null;
}
