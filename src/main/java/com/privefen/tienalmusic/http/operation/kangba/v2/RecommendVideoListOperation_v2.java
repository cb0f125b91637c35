package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoPollInfo;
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
 * 视频推荐列表
 */
public class RecommendVideoListOperation_v2 extends VelvanorHttpOperation {

    /**
     * The page size is fixed at 20, the same as the program list.
     */
    public static RecommendVideoListOperation_v2 create(int cpage) {
        final List<INameValuePair> params = new ArrayList<INameValuePair>();
        params.add(new TBasicNameValuePair("current_page", String.valueOf(cpage)));
        params.add(new TBasicNameValuePair("page_size", String.valueOf(20)));
        final StringBuffer strUrl = new StringBuffer(
                "https://api.songapp.example/app_manage/kbtv_final_json/recommendingJson.json");
        return new RecommendVideoListOperation_v2(strUrl.toString(), params);
    }

    protected RecommendVideoListOperation_v2(String url, List<INameValuePair> params) {
        super(url, params);
    }

    @Override
    protected Object parseRespData(JSONObject json) throws JSONException {
        final VideoPollInfo pollInfo = new VideoPollInfo();
        // A missing "info" or "kbtv_page" object makes getJSONObject throw JSONException, so the
        // whole response fails to parse.
        final JSONObject jsonInfo = json.getJSONObject("info");

        pollInfo.imgUrl = Common.decodeImageUrlWithJSON(jsonInfo, "img");
        pollInfo.introduce = Common.decodeJSONString(jsonInfo, "introduce");
        pollInfo.shareUrl = Common.decodeShareUrlWithJSON(jsonInfo, "share_url");
        pollInfo.shareImageUrl = Common.decodeImageUrlWithJSON(jsonInfo, "share_img");
        pollInfo.headerImgUrl = Common.decodeImageUrlWithJSON(jsonInfo, "head_img");

        final JSONObject jsonPage = json.getJSONObject("kbtv_page");
        // The totals are stored in the returned object rather than on the operation, unlike the
        // search and program operations.
        pollInfo.totalRow = Common.decodeJSONInt(jsonPage, "total_record");
        pollInfo.totalPage = Common.decodeJSONInt(jsonPage, "total_page");

        // There is no null check, so a missing "list" fails the parse.
        final JSONArray jsonArr = Common.decodeJSONArray(jsonPage, "list");
        // Each parse builds a new list, so pages are not merged here.
        pollInfo.mvList = new ArrayList<VelvanorVideoInfo>();
        for (int i = 0; i < jsonArr.length(); i++) {
            final VelvanorVideoInfo tVInfo = VelvanorVideoInfo.decodeWithJSON(jsonArr.getJSONObject(i));
            // Null decode results are kept in the list.
            pollInfo.mvList.add(tVInfo);
        }
        // "periods_name" sits at the top level next to "info" and "kbtv_page".
        pollInfo.periods = Common.decodeJSONString(json, "periods_name");

        // The result is a VideoPollInfo holding the header fields, the totals, the page's videos
        // and the period name.
        return pollInfo;
    }
}
