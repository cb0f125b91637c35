/*
 * Decodes one page of songs from music_page and, on the first request only, the list of music
 * types from music_type. The three tag fields are not filled by this decoder.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChantRecommendMusicWithTypeResult {
	public int totalRow;
	public int totalPage;
	public int pageIndex;
	
	public ArrayList<VelvanorMusicInfo> musicList;
	
	public KeyValueData tagOne;
	public KeyValueData tagTwo;
	public KeyValueData tagThree;
	
	public ArrayList<KeyValueData> keyValueList;

	public ChantRecommendMusicWithTypeResult() {}
	
	/**
	 * first controls whether music_type is read; when false, keyValueList stays null.
	 */
	public static ChantRecommendMusicWithTypeResult decodeWithJSON(JSONObject object,
			boolean first) throws JSONException {
		ChantRecommendMusicWithTypeResult result = new ChantRecommendMusicWithTypeResult();

		// getJSONObject throws when music_page is missing, so a reply without it fails decoding.
		JSONObject musicObject = object.getJSONObject("music_page");
		result.totalRow = Common.decodeJSONInt(musicObject, "total_record");
		result.totalPage = Common.decodeJSONInt(musicObject, "total_page");
		result.pageIndex = Common.decodeJSONInt(musicObject, "current_page");
		JSONArray array = Common.decodeJSONArray(musicObject, "list");
		// A null array leaves musicList null; null song decodes are skipped, so musicList can be
		// shorter than the list array.
		if (array != null) {
			result.musicList = new ArrayList<VelvanorMusicInfo>();
			for (int i = 0; i < array.length(); i++) {
				VelvanorMusicInfo musicInfo = VelvanorMusicInfo
						.decodeWithJSON((JSONObject) array.get(i));
				if (musicInfo != null)
					result.musicList.add(musicInfo);
			}
		}

		if (first) {
			// Unlike the song list, music_type is read with getJSONArray, which throws when it is
			// absent.
			JSONArray arr = object.getJSONArray("music_type");
			result.keyValueList = new ArrayList<KeyValueData>();
			int size = arr.length();
			for (int i = 0; i < size; i++) {
				KeyValueData data = KeyValueData.decodeWithJSON(arr
						.getJSONObject(i));
				if (data != null)
					result.keyValueList.add(data);
			}
		}
		return result;
	}
}
