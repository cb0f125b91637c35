/*
 * Decodes one page of a music-by-type query into public fields: paging counters and tracks come
 * from the nested "music_page" object, the type key from the outer object, and type tags only when
 * the caller asks for them.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMusicWithTypeResult {

	public ArrayList<VelvanorMusicInfo> musicList;
	public int totalRow;
	public int totalPage;
	public int pageIndex;
	public String key;
	public ArrayList<KeyValueData> keyValueList;
	
	public static QueryMusicWithTypeResult decodeWithJSON(JSONObject jsonObj, boolean hasTags) throws JSONException {
		QueryMusicWithTypeResult result = new QueryMusicWithTypeResult();
		
		JSONObject innerObj = jsonObj.getJSONObject("music_page");
		result.totalRow = Common.decodeJSONInt(innerObj, "total_record");
		result.totalPage = Common.decodeJSONInt(innerObj, "total_page");
		result.pageIndex = Common.decodeJSONInt(innerObj, "current_page");
		JSONArray musicArr = Common.decodeJSONArray(innerObj, "list");
		// musicList stays null when "list" is absent, and entries that the item decoder returns as
		// null are dropped, so the list can be shorter than the page.
		if (musicArr != null) {
			result.musicList = new ArrayList<VelvanorMusicInfo>();
			for (int j = 0; j < musicArr.length(); ++j) {
				VelvanorMusicInfo musicData = VelvanorMusicInfo.decodeWithJSON((JSONObject)musicArr.get(j));
				if (musicData != null) {
					result.musicList.add(musicData);
				}
			}
		}
		result.key = Common.decodeJSONString(jsonObj, "type");
		// With hasTags true, "music_type" must be present, since getJSONArray throws JSONException
		// instead of returning null; with it false, keyValueList stays null.
		if (hasTags) {
			JSONArray arr = jsonObj.getJSONArray("music_type");
			result.keyValueList = new ArrayList<KeyValueData>();
			for (int i = 0, size = arr.length(); i < size; ++i) {
				KeyValueData kvData = KeyValueData.decodeWithJSON(arr.getJSONObject(i));
				if (kvData != null) {
					result.keyValueList.add(kvData);
				}
			}
		}
		
		return result;
	}
}
