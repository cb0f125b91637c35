/*
 * Fetches one page of scenes, either near a coordinate or within a province/city/district area.
 * Both factories post to the same endpoint and differ only in the filters they send. parseRespData
 * reads the nested "scene_page" object, stores its record and page totals in the inherited
 * counters, and turns each list entry into a SceneTrackList. Callers get the list as the result
 * and the paging state from the same operation instance.
 */
package com.privefen.tienalmusic.http.operation.scene;

import android.text.TextUtils;

import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneYaoMoreOperation extends VelvanorHttpOperation {

	public static SceneYaoMoreOperation create(double latitude,double longitude,int page){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("site_coord_x",String.valueOf(latitude)));
		params.add(new TBasicNameValuePair("site_coord_y",String.valueOf(longitude)));
		params.add(new TBasicNameValuePair("current_page",String.valueOf(page)));
	    return new SceneYaoMoreOperation("https://api.musicapp.example/manage/scene_json/sceneListJson.json",params);
	}
	
	/**
	 * Each area level is sent only when non-empty. Passing only a province yields "province" and
	 * "current_page", and with all three empty only the page number goes out.
	 */
	public static SceneYaoMoreOperation create(String province,String city,String district,int page){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		if(!TextUtils.isEmpty(district))params.add(new TBasicNameValuePair("area",district));
		if(!TextUtils.isEmpty(city))params.add(new TBasicNameValuePair("city",city));
		if(!TextUtils.isEmpty(province))params.add(new TBasicNameValuePair("province",province));
		params.add(new TBasicNameValuePair("current_page",String.valueOf(page)));
	    return new SceneYaoMoreOperation("https://api.musicapp.example/manage/scene_json/sceneListJson.json",params);
	}
	
	protected SceneYaoMoreOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		
		List<SceneTrackList> sceneList = null;
		// A reply without "scene_page" throws JSONException rather than giving an empty result.
		JSONObject page = resp.getJSONObject("scene_page");
		
		mTotalRow = Common.decodeJSONInt(page, "total_record");
		mTotalPage = Common.decodeJSONInt(page, "total_page");
		
		JSONArray list = Common.decodeJSONArray(page, "list");
		// When decodeJSONArray yields null the method returns null, while an empty array gives an
		// empty list, so callers can tell the two cases apart.
		if(list != null){
			sceneList = new ArrayList<SceneTrackList>();
			for (int i = 0; i < list.length(); i++) {
				SceneTrackList track = SceneTrackList.decodeWithJSON((JSONObject)list.get(i),true);
				// Entries that decode to null are dropped, so the returned size can be smaller
				// than the array length.
				if(track != null){
					sceneList.add(track);
				}
			}
		}
		
		return sceneList;
	}

}
