/*
 * Sends a recommend value to the scene recommendation endpoint. The response content is not
 * decoded, and every successful parse yields an empty string.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneRecommendOperation extends VelvanorHttpOperation {

	/**
	 * 创建一个场景推荐的操作对象
	 */
	public static SceneRecommendOperation create(String recommend){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("recommend", recommend));
			
		return new SceneRecommendOperation("https://api.example/app_manage/scene_json/sceneRecommendJson.json", param);
	}
	
	protected SceneRecommendOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		// Nothing in respObj is read, so callers can only tell that parsing was reached, not what
		// the server returned.
		return "";
	}

}
