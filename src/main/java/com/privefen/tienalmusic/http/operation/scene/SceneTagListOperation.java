/*
 * Fetches the scene style categories and returns them as an insertion-ordered map from each
 * category name to its list of KeyValueData children. Categories come from scene_types and
 * children from each entry's child_dic. Both arrays are required, since getJSONArray throws a
 * JSONException when either is missing.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneTagListOperation extends VelvanorHttpOperation {

	/**
	 * 创建一个取场景风格单的操作对象
	 */
	public static SceneTagListOperation create(){
		return new SceneTagListOperation("https://api.example/app_manage/scene_json/sceneStyleJson.json", null);
	}
	
	protected SceneTagListOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		LinkedHashMap result = null;
		
		// Both counters are set to 1 before any parsing, so they keep those values even if a later
		// step throws.
		mTotalPage = 1;
		mTotalRow = 1;
		
		JSONArray tagsArr = respObj.getJSONArray("scene_types");
		
		int size = tagsArr.length();
		if(size > 0){
			result = new LinkedHashMap();
			for(int i = 0; i < size; i++){
				JSONObject info = tagsArr.getJSONObject(i);
				String key = Common.decodeJSONString(info,"name");
				
				JSONArray valueArr = info.getJSONArray("child_dic");
				int valSize = valueArr.length();
				
				if(valSize > 0){
					ArrayList childList = new ArrayList();
					for (int j = 0; j < valSize; j++) {
						KeyValueData child = KeyValueData.decodeWithJSON(valueArr.getJSONObject(j));
						if (null != child) {
							childList.add(child);
						}
					}
					
					// A category with no child that decodes is left out, and a repeated name
					// replaces the earlier entry under Map.put. An empty scene_types yields null,
					// not an empty map.
					if (childList.size() > 0) {
						result.put(key, childList);
					}
				}
			}
		}
		
		return result;
	}

}
