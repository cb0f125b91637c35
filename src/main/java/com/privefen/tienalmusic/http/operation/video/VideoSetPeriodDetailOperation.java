/*
 * Fetches one period of a video set by its id and decodes the "video_set_period_info" object. It
 * follows the set detail operation: the counters are fixed at one, the key passes an availability
 * check before it is read, and the decoder is called with false.
 */
package com.privefen.tienalmusic.http.operation.video;

import com.privefen.tienalmusic.data.VideoSetPeriod;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSetPeriodDetailOperation extends VelvanorHttpOperation {
	
	public static VideoSetPeriodDetailOperation create(String periodId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		
		params.add(new TBasicNameValuePair("id", periodId));
		
		return new VideoSetPeriodDetailOperation(
				"https://lb.mediaservice.example/media_manage/video_json/videoSetPeriodDetailsJson.json", params);
	}

	
	protected VideoSetPeriodDetailOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject dataJson)throws JSONException  {
		// Assigned before the check, so even a null result leaves the counters at one row and one
		// page.
		mTotalRow = 1;
		mTotalPage = 1;
		
		// When Common.isJSONAvailable rejects the key, null is returned instead of letting
		// getJSONObject throw JSONException.
		if (Common.isJSONAvailable(dataJson, "video_set_period_info")) {
			JSONObject mpJs = dataJson.getJSONObject("video_set_period_info");
			return VideoSetPeriod.decodeWithJSON(mpJs, false);
		}
		return null;
	}

}
