/*
 * Loads one scene by scene_id and decodes the scene_info object of the response into a
 * SceneTrackList. It passes false as the decoder's second argument, where the search operation
 * passes true.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneDetailOperation extends VelvanorHttpOperation {

	/**
	 * 创建一个获取场景详情的操作对象
	 */
	public static SceneDetailOperation create(String scene_id){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("scene_id", scene_id));
			
		return new SceneDetailOperation("https://api.example/app_manage/scene_json/sceneDetailsJson.json", param);
	}
	
	protected SceneDetailOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		// getJSONObject throws a JSONException when scene_info is missing, so an absent scene
		// object never produces a null result.
		return SceneTrackList.decodeWithJSON(respObj.getJSONObject("scene_info"), false);
	}

}
