/*
 * Fetches one video's details by id and decodes the "video_info" object of the response into a
 * video info object. create sends the id as the only parameter. parseRespData fixes the inherited
 * paging counters at one row and one page, since a detail response holds a single item rather than
 * a page.
 */
package com.privefen.tienalmusic.http.operation.video;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailOperation extends VelvanorHttpOperation {
	
	public static VideoDetailOperation create(String videoId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("id", videoId));
		return new VideoDetailOperation(
				"https://lb.mediaservice.example/media_manage/video_json/videoDetailsJson.json", params);
	}

	protected VideoDetailOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject dataJson)throws JSONException
			 {
		mTotalRow = 1;
		mTotalPage = 1;
		
		// org.json's getJSONObject throws JSONException when "video_info" is missing or not an
		// object, so such a response ends in the declared exception.
		JSONObject videoJs = dataJson.getJSONObject("video_info");
		return VelvanorVideoInfo.decodeWithJSON(videoJs);
	}

}
