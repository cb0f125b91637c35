/*
 * Asks the server to delete one scene of a member, sending the member id and the scene id as form
 * pairs. Nothing in the reply is inspected beyond what the base class handles.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeleteSceneOperation extends VelvanorHttpOperation {

	public static UserDeleteSceneOperation create(String userID,String sceneID){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add( new TBasicNameValuePair("member_id", userID));
		params.add( new TBasicNameValuePair("scene_id", sceneID));
		return new UserDeleteSceneOperation("https://api.musicapp.example/manage/scene_json/deleteSceneJson.json", params);
	}
	
	protected UserDeleteSceneOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		// Nothing is read from the reply, and the empty string is what callers receive as the
		// parsed result.
		return "";
	}


}
