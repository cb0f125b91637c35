/*
 * Fetches the video main page and decodes the whole data object into a main page result. After a
 * successful decode, it stores the response held in mHttpResp through CacheUtils.
 */
package com.privefen.tienalmusic.http.operation.video;

import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.VideoMainPageResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMainPageOperation extends VelvanorHttpOperation {
	
	public static VideoMainPageOperation create() {
		// Null params means the request carries no query parameters.
		return new VideoMainPageOperation(
				"https://lb.mediaservice.example/media_manage/video_json/videoMainJson.json", null);
	}
	
	protected VideoMainPageOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject dataJson)throws JSONException {
		VideoMainPageResult pageResult = VideoMainPageResult.decodeWithJSON(dataJson);
		
		// Cache the raw response once it parsed successfully
		if (pageResult != null) {
			// The save is skipped when the decode returns null or throws, so a failed parse leaves
			// the cache untouched by this operation.
			CacheUtils.saveVideoMainPageCache(mHttpResp.response);
		}
		
		return pageResult;
	}

}
