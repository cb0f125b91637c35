package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommends a video by singer and video name. A positive count from the server becomes the
 * video's recommendNum.
 */
public class VideoRecommendOperation_v2 extends VelvanorHttpOperation {

	/**
	 * videoInfo may be null; then the count is only returned and no object is updated.
	 */
	public static VideoRecommendOperation_v2 create(VelvanorVideoInfo videoInfo, String videoName, String singername) {
		final List<INameValuePair> params = new ArrayList<INameValuePair>();
		// Both names are URL-encoded before they are added.
		params.add(new TBasicNameValuePair("singer_name", Common.encodeUrl(singername)));
		params.add(new TBasicNameValuePair("video_name", Common.encodeUrl(videoName)));
		final StringBuffer url = new StringBuffer(
				"https://api.songapp.example/app_manage/kbtv_final_json/recommendJson.json");
		return new VideoRecommendOperation_v2(videoInfo, url.toString(), params);
	}
	
	protected VideoRecommendOperation_v2(VelvanorVideoInfo videoInfo, String url, List<INameValuePair> params) {
		super(url, params);
		this.mVideoInfo = videoInfo;
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
        int vote_num = Common.decodeJSONInt(json, "vote_num");
        // Only a positive count updates the video, whereas the poll operation accepts any non-zero
        // count.
        if (vote_num > 0 && mVideoInfo != null) {
            // recommendNum is set, but the same hasPolled flag as voting is used.
            mVideoInfo.recommendNum = vote_num;
            mVideoInfo.hasPolled = true;
        }
        // The count is returned as an Integer even when it is 0 or negative.
        return vote_num;
	}
	
	private VelvanorVideoInfo mVideoInfo = null;

}
