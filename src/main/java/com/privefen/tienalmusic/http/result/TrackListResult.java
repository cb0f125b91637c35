/*
 * Decodes one page of track lists from the nested "song_menu_page" object, then reads the optional
 * hot tags and the current sort style from the outer object. The caller's hasHotTag flag decides
 * whether the hot tag array is read at all.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackListResult {

	public ArrayList<TrackList> trackListList;
	//分页信息
	public int totalRow;    //总记录数
	public int totalPage;    //总页数
	public int pageIndex;	//当前页数
	//当前排序
	public int sort;
	//当前标签
	public KeyValueData tag;
	//热门标签
	public ArrayList<KeyValueData> hostTagList; 
	
	public static TrackListResult decodeWithJSON(JSONObject jsonObj, boolean hasHotTag) throws JSONException {
		TrackListResult data = new TrackListResult();
		
		JSONObject songMenuPage = jsonObj.getJSONObject("song_menu_page");
		data.totalRow = Common.decodeJSONInt(songMenuPage, "total_record");
		data.totalPage = Common.decodeJSONInt(songMenuPage, "total_page");
		data.pageIndex = Common.decodeJSONInt(songMenuPage, "current_page");
		JSONArray trackListArr = Common.decodeJSONArray(songMenuPage, "list");
		// trackListList stays null when "list" is missing; unlike the hot tags, null decoded
		// entries are dropped here. Each element must be a JSON object or the cast throws
		// ClassCastException.
		if (trackListArr != null) {
			data.trackListList = new ArrayList<TrackList>();
			for (int j = 0; j < trackListArr.length(); ++j) {
				TrackList trackList = TrackList.decodeWithJSON((JSONObject)trackListArr.get(j), true);
				if (trackList != null) {
					data.trackListList.add(trackList);
				}
			}
		}		
		// When hasHotTag is false, hostTagList stays null even if the response carries tags.
		if (hasHotTag) {
			// Hot tags are read from the outer object. Like other lists, hostTagList stays
			// null when the key is absent, and null tag entries are kept.
			JSONArray hotTagList = Common.decodeJSONArray(jsonObj, "hot_song_menu_type");
			if (hotTagList != null) {
				data.hostTagList = new ArrayList<KeyValueData>();
				for (int i = 0; i < hotTagList.length(); ++i) {
					KeyValueData tagData = KeyValueData.decodeWithJSON(hotTagList.getJSONObject(i));
					data.hostTagList.add(tagData);
				}
			}
		}
		// Sort comes from "current_sort_style", the same key RankingListResult reads.
		data.sort = Common.decodeJSONInt(jsonObj, "current_sort_style");
		
		return data;
	}
}
