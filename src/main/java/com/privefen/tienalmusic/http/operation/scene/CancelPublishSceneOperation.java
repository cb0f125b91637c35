/*
 * Cancels the publishing of a scene song menu for a given author and returns the publish_date
 * value, which Common.decodeJSONLong decodes from the response.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelPublishSceneOperation extends VelvanorHttpOperation {

	/**
	 * 创建一个取消发布场景的操作对象
	 */
	public static CancelPublishSceneOperation create(String author_id, String song_menu_id){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// Both identifiers are sent as given, with the author first and the song menu second in
		// the parameter list.
		param.add(new TBasicNameValuePair("author_id", author_id));
		param.add(new TBasicNameValuePair("song_menu_id", song_menu_id));
		
		return new CancelPublishSceneOperation("https://api.example/app_manage/scene_json/cancelPublishSceneJson.json", param);
	}
	
	protected CancelPublishSceneOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		// The publish_date field is read from the top level of the response, not from a nested
		// object.
		return Common.decodeJSONLong(respObj, "publish_date");
	}

}
