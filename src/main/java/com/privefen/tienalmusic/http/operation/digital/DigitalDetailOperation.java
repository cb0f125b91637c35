/*
 * Builds the request for one scene's details and turns the reply into a DigitalInfo. create puts
 * the single scene_id parameter into a list and passes it with the fixed endpoint to the
 * superclass. parseRespData later decodes the scene_info object of the response.
 */
package com.privefen.tienalmusic.http.operation.digital;

import com.privefen.tienalmusic.data.DigitalInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景详情
 */
public class DigitalDetailOperation extends VelvanorHttpOperation {
	
	/**
	 * scene_id is sent exactly as given; nothing here checks it for null or empty.
	 */
	public static DigitalDetailOperation create(
			String scene_id) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("scene_id", scene_id));

		return new DigitalDetailOperation("https://lb.musichub.example/music_manage/scene_json/sceneDetailsJson.json", paramList);
	}
	
	protected DigitalDetailOperation(String requestURL, List<INameValuePair> paramList) {
		super(requestURL, paramList);
	}
	
	@Override
	protected Object parseRespData(JSONObject respJsonObj) throws JSONException
	{
		// getJSONObject throws JSONException when scene_info is missing or not an object, so such
		// a reply fails parsing instead of yielding null.
		JSONObject dataObj = respJsonObj.getJSONObject("scene_info");
		return DigitalInfo.decodeWithJSON(dataObj, false);
	}

}
