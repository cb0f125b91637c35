/*
 * Casts a vote for one video and shows the result on the caller's VelvanorVideoInfo. create sends
 * the user, the video and a scope flag, and keeps the same info object. parseRespData reads
 * vote_num; when it is non-zero it updates that object's poll count and hasPolled flag in place,
 * then returns the count. getVideoInfo returns the object so a response handler can find which
 * item changed.
 */
package com.privefen.tienalmusic.http.operation.kangba;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPollOperation extends VelvanorHttpOperation {
    /**
     * videoInfo must not be null, since videoId is read from it; a null userId is sent as an
     * empty string.
     */
    public static VideoPollOperation create(VelvanorVideoInfo videoInfo, String userId, boolean inPolling) {
        List<INameValuePair> params = new ArrayList<INameValuePair>();
        params.add(new TBasicNameValuePair("user_id", userId == null ? "" : userId));
        params.add(new TBasicNameValuePair("video_id", videoInfo.videoId));

        // flag is "hiting" for the current-period vote and "all" otherwise, so exactly one flag is
        // always sent.
        if (inPolling) { // 是否为本期热度
            params.add(new TBasicNameValuePair("flag", "hiting"));
        } else {
            params.add(new TBasicNameValuePair("flag", "all"));
        }

        final StringBuffer strUrl = new StringBuffer(
                "https://lb.media.example/media_manage/kbtv_json/"+ "voteJson.json");
        return new VideoPollOperation(strUrl.toString(), params, videoInfo);
    }

    protected VideoPollOperation(String url, List<INameValuePair> params, VelvanorVideoInfo videoInfo) {
        super(url, params);
        this.videoInfo = videoInfo;
    }

    @Override
    protected Object parseRespData(JSONObject json) throws JSONException {
        int vote_num = Common.decodeJSONInt(json, "vote_num");
        // A vote_num of 0 leaves the video untouched. Negative values still update it, since only
        // zero is excluded.
        if (vote_num != 0 && videoInfo != null) {
            videoInfo.poll = vote_num;
            videoInfo.hasPolled = true;
        }
        return vote_num;
    }

    public VelvanorVideoInfo getVideoInfo() {
        return videoInfo;
    }

    private VelvanorVideoInfo videoInfo = null;
}
