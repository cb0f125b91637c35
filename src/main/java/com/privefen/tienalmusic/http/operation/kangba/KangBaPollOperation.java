/*
 * Loads the current-period popularity page from a fixed URL and sends no request parameters. It
 * assembles a VideoPollInfo from three parts of the response: display and share fields from the
 * "info" object, a video list from "kbtv_page"."list", and the period name from the top level. The
 * built object is the parsed result.
 */
package com.privefen.tienalmusic.http.operation.kangba;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoPollInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热度投票(本期热度)
 */
public class KangBaPollOperation extends VelvanorHttpOperation {

    public static KangBaPollOperation create() {
        final StringBuffer strUrl = new StringBuffer(
                "https://lb.media.example/media_manage/kbtv_json/"+ "hitingJson.json");
        return new KangBaPollOperation(strUrl.toString(), null);
    }

    protected KangBaPollOperation(String url, List<INameValuePair> params) {
        super(url, params);
    }

    @Override
    protected Object parseRespData(JSONObject json) throws JSONException {
    	final VideoPollInfo pollInfo = new VideoPollInfo();
    	// "info", and "kbtv_page" below, are read with getJSONObject, so a response lacking either
    	// throws JSONException and no partially filled VideoPollInfo is returned.
    	final JSONObject jsonInfo = json.getJSONObject("info");
    	pollInfo.imgUrl = Common.decodeImageUrlWithJSON(jsonInfo, "img");
    	pollInfo.introduce = Common.decodeJSONString(jsonInfo, "introduce");
    	pollInfo.shareUrl = Common.decodeShareUrlWithJSON(jsonInfo, "share_url");
    	pollInfo.shareImageUrl = Common.decodeImageUrlWithJSON(jsonInfo, "share_img");
        pollInfo.headerImgUrl = Common.decodeImageUrlWithJSON(jsonInfo, "head_img");
    	
    	final JSONObject jsonPage = json.getJSONObject("kbtv_page");
        final JSONArray jsonArr = Common.decodeJSONArray(jsonPage, "list");
        pollInfo.mvList = new ArrayList<VelvanorVideoInfo>();
    	for (int i = 0; i < jsonArr.length(); i++) {
            // Each decoded entry is appended in array order with no filtering, so mvList has
            // exactly one element per array entry.
            final VelvanorVideoInfo tVInfo = VelvanorVideoInfo.decodeWithJSON(jsonArr.getJSONObject(i));
            pollInfo.mvList.add(tVInfo);
        }
        pollInfo.periods = Common.decodeJSONString(json, "periods_name");
        return pollInfo;
    }
}
