/*
 * Fetches a video's detail together with recommended content, keyed by video id, and decodes the
 * whole data object into a detail object. create also passes the id to the constructor, which
 * keeps it in mVideoId. parseRespData then writes that id onto the decoded detail, overwriting
 * whatever the decoder set, and replaces an empty intro with fixed placeholder text.
 */
package com.privefen.tienalmusic.http.operation.video;

import android.text.TextUtils;

import com.privefen.tienalmusic.data.VelvanorVideoDetail;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailWithRecommendOperation extends VelvanorHttpOperation {
    /**
     * Set once by the constructor from the requested id and read only in parseRespData.
     */
    private String		mVideoId = null;
    protected VideoDetailWithRecommendOperation(String videoId, String url, List<INameValuePair> params) {
        super(url, params);
        mVideoId = videoId;
    }

    public static VideoDetailWithRecommendOperation create(String videoId) {
        List<INameValuePair> params = new ArrayList<INameValuePair>();
        params.add(new TBasicNameValuePair("id", videoId));
        return new VideoDetailWithRecommendOperation(videoId, "https://lb.mediaservice.example/media_manage/video_json/recommendJson.json", params);
    }

    @Override
    protected Object parseRespData(JSONObject dataJson) throws JSONException {
        mTotalRow = 1;
        mTotalPage = 1;
        
        VelvanorVideoDetail videoDetail = VelvanorVideoDetail.decodeWithJSON(dataJson);
        // A null decode result is returned as is, with neither the id nor the intro filled in.
        if (videoDetail != null) {
            videoDetail.videoId = mVideoId;
            // TextUtils.isEmpty treats both null and "" as empty, so either case gets the
            // placeholder.
            if (TextUtils.isEmpty(videoDetail.intro)) {
                videoDetail.intro = "无";
            }
        }
        
        return videoDetail;
    }

}
