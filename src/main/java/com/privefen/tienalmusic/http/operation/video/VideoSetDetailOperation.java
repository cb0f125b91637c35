/*
 * Fetches one video set by its id and decodes its "video_set_info" object, with the paging
 * counters fixed at one row and one page. The decoder is called with false here. The set list
 * operation passes true for each list entry, and what that flag controls is decided inside
 * VideoSetInfo.
 */
package com.privefen.tienalmusic.http.operation.video;

import com.privefen.tienalmusic.data.VideoSetInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSetDetailOperation extends VelvanorHttpOperation {
	
	public static VideoSetDetailOperation create(String mediaPackageId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("id", mediaPackageId));
		return new VideoSetDetailOperation(
				"https://lb.mediaservice.example/media_manage/video_json/videoSetDetailsJson.json", params);
	}

	protected VideoSetDetailOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject dataJson)throws JSONException  {
		mTotalRow = 1;
		// These are set before the check, so they hold one row and one page even when null is
		// returned.
		mTotalPage = 1;
		
		// The object is read only when Common.isJSONAvailable accepts the key. Otherwise null is
		// returned instead of letting getJSONObject throw.
		if (Common.isJSONAvailable(dataJson, "video_set_info")) {
			JSONObject mpJs = dataJson.getJSONObject("video_set_info");
			return VideoSetInfo.decodeWithJSON(mpJs, false);
		}
		return null;
	}

}
