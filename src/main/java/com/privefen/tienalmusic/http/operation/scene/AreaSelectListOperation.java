/*
 * Fetches the scene areas with no request parameters and decodes each scene_area entry into an
 * AreaListResult, returning them in response order.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.AreaListResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaSelectListOperation extends VelvanorHttpOperation {

	private boolean mSaveCache = false;
	private boolean mHasSave = false;
	
	protected AreaSelectListOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}
	
	/**
	 * 创建一个取场景地域的操作对象
	 */
	public static AreaSelectListOperation create(){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		
		return new AreaSelectListOperation("https://api.example/app_manage/scene_json/sceneAreaJson.json", param);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		@SuppressWarnings("rawtypes")
		ArrayList result = new ArrayList();
		JSONArray workArr = Common.decodeJSONArray(respObj, "scene_area");
		if(workArr != null){
			for(int i = 0; i < workArr.length(); i++){
				AreaListResult info = AreaListResult.decodeWithJSON((JSONObject)workArr.get(i));
				// Entries that decode to null are left out, so the list can be shorter than the
				// array.
				if(info != null){
					result.add(info);
				}
			}
		}
		
		return result;
	}

}
