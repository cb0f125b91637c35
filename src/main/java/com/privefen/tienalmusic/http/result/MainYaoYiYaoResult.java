/*
 * Decodes scene track lists grouped as nearby, area, city, province and recommended, plus the
 * province, city and area names of the scene site. Each of the five lists goes through
 * SceneTrackList.decodeWithJSON with the same true flag and drops null results. The location names
 * come from a positional array rather than named keys.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainYaoYiYaoResult {
	public ArrayList<SceneTrackList> nearbyList;

	/**
	 * province, city and area stay null unless scene_site supplies that many entries.
	 */
	public String province;
	public String city;
	public String area;
	public ArrayList<SceneTrackList> areaList;
	public ArrayList<SceneTrackList> cityList;
	public ArrayList<SceneTrackList> provinceList;
	public ArrayList<SceneTrackList> recommendList;

	public MainYaoYiYaoResult() {
	}

	public static MainYaoYiYaoResult decodeWithJSON(JSONObject object)
			throws JSONException {
		MainYaoYiYaoResult result = new MainYaoYiYaoResult();

		// All five lists are created before their guards, so each is non-null and empty when its
		// array is null or empty.
		result.nearbyList = new ArrayList<SceneTrackList>();
		JSONArray array = Common.decodeJSONArray(object, "nearby_scene_list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				SceneTrackList data = SceneTrackList.decodeWithJSON(array
						.getJSONObject(i), true);
				if (data != null)
					result.nearbyList.add(data);
			}
		}

		result.areaList = new ArrayList<SceneTrackList>();
		array = Common.decodeJSONArray(object, "area_scene_list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				SceneTrackList data = SceneTrackList.decodeWithJSON(array
						.getJSONObject(i), true);
				if (data != null)
					result.areaList.add(data);
			}
		}

		result.cityList = new ArrayList<SceneTrackList>();
		array = Common.decodeJSONArray(object, "city_scene_list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				SceneTrackList data = SceneTrackList.decodeWithJSON(array
						.getJSONObject(i), true);
				if (data != null)
					result.cityList.add(data);
			}
		}

		result.provinceList = new ArrayList<SceneTrackList>();
		array = Common.decodeJSONArray(object, "province_scene_list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				SceneTrackList data = SceneTrackList.decodeWithJSON(array
						.getJSONObject(i), true);
				if (data != null)
					result.provinceList.add(data);
			}
		}

		result.recommendList = new ArrayList<SceneTrackList>();
		array = Common.decodeJSONArray(object, "recommend_scene_list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				SceneTrackList data = SceneTrackList.decodeWithJSON(array
						.getJSONObject(i), true);
				if (data != null)
					result.recommendList.add(data);
			}
		}

		// scene_site is positional: index 0 is the province, 1 the city, 2 the area, and later
		// entries are ignored. For ["P","C"] province is P, city is C and area stays null.
		array = Common.decodeJSONArray(object, "scene_site");
		if( array != null && array.length() > 0 ){
			for(int i = 0;i<array.length(); ++i){
				switch (i) {
				case 0:
					// toString turns any element into text, so a number 12 becomes "12" and a JSON
					// null becomes "null".
					result.province = array.get(i).toString();
					break;
				case 1:
					result.city = array.get(i).toString();
					break;
				case 2:
					result.area = array.get(i).toString();
					break;
				default:
					break;
				}
			}
		}
		
		return result;
	}
}
