/*
 * Requests a member's personal scene list by sending the member id together with an update
 * timestamp. The reply's "update_date" and its decoded scenes are wrapped in a
 * UserSceneListResult. The returned updateTime is a long value that can be fed back into create as
 * the next timestamp.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.UserSceneListResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSceneListOperation extends VelvanorHttpOperation {

	public static UserSceneListOperation create(String userID,long updatetime){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add( new TBasicNameValuePair("member_id", userID));
		// The timestamp is sent as its decimal long form; for example, 0 becomes "0".
		params.add( new TBasicNameValuePair("update_date", String.valueOf(updatetime)));
		return new UserSceneListOperation("https://api.musicapp.example/manage/scene_json/personalSceneListJson.json", params);
	}
	
	protected UserSceneListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		UserSceneListResult data = new UserSceneListResult();
		data.updateTime = Common.decodeJSONLong(resp, "update_date");
		JSONArray list = Common.decodeJSONArray(resp, "scene_list");
		// trackListList is assigned only when the array has at least one entry. Otherwise it keeps
		// whatever UserSceneListResult gives it by default, so callers must handle that case.
		if (list != null) {
			int len = list.length(); 
			if (len > 0) {
				data.trackListList = new ArrayList<SceneTrackList>();

				for (int i=0; i<len; i++) {
					JSONObject scene = list.getJSONObject(i);
					// Unlike the paged list operations, the decoded value is added without a null
					// check, so the list holds one slot per array element.
					SceneTrackList ti = SceneTrackList.decodeWithJSON(scene,true);
					data.trackListList.add(ti);
				}
			}
		}
		return data;
	}

}
