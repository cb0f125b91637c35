/*
 * Decodes one page of scene track lists: paging counters and entries come from the nested
 * "scene_page" object, and the sort from the outer object.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneListResult {

	public ArrayList<SceneTrackList> sceneList;
	//分页信息
	public int totalRow;    //总记录数
	public int totalPage;    //总页数
	public int pageIndex;	//当前页数
	//当前排序
	public int sort;
	//当前标签
	public KeyValueData tag;
	
	public static SceneListResult decodeWithJSON(JSONObject jsonObj) throws JSONException {
		SceneListResult data = new SceneListResult();
		
		JSONObject scenePage = jsonObj.getJSONObject("scene_page");
		data.totalRow = Common.decodeJSONInt(scenePage, "total_record");
		data.totalPage = Common.decodeJSONInt(scenePage, "total_page");
		data.pageIndex = Common.decodeJSONInt(scenePage, "current_page");
		JSONArray sceneArr = Common.decodeJSONArray(scenePage, "list");
		// sceneList stays null without a "list" key; each element must be a JSON object, is
		// decoded with the flag true, and null results are skipped.
		if (sceneArr != null) {
			data.sceneList = new ArrayList<SceneTrackList>();
			for (int j = 0; j < sceneArr.length(); ++j) {
				SceneTrackList sceneData = SceneTrackList.decodeWithJSON((JSONObject)sceneArr.get(j), true);
				if (sceneData != null) {
					data.sceneList.add(sceneData);
				}
			}
		}		
		// Unlike the track-list and ranking results, the sort is read from "sort_type", not
		// "current_sort_style".
		data.sort = Common.decodeJSONInt(jsonObj, "sort_type");
		
		return data;
	}
}
