/*
 * Decodes a hot singer list and a map from singer type name to its sub-entries, keeping the
 * server's type order through a LinkedHashMap.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSingerResult {
	public ArrayList<VelvanorSingerInfo> hotSingerList;
	public LinkedHashMap<String, ArrayList<KeyValueData>> keyMap;

	public MainSingerResult() {
	}

	public static MainSingerResult decodeWithJSON(JSONObject object)
			throws JSONException {
		MainSingerResult result = new MainSingerResult();

		JSONArray array = Common.decodeJSONArray(object, "singer_list");
		// A null singer_list leaves hotSingerList null; null singer decodes are dropped.
		if (array != null) {
			result.hotSingerList = new ArrayList<VelvanorSingerInfo>();
			for (int i = 0; i < array.length(); i++) {
				VelvanorSingerInfo singer = VelvanorSingerInfo.decodeLessWithJSON(
						(JSONObject) array.get(i), 0, false);
				if (singer != null)
					result.hotSingerList.add(singer);
			}
		}

		// singer_type is read with getJSONArray, which throws when it is missing, and each type's
		// list is read the same way.
		array = object.getJSONArray("singer_type");
		int size = array.length();
		if (size > 0) {
			result.keyMap = new LinkedHashMap<String, ArrayList<KeyValueData>>();
			for (int i = 0; i < size; i++) {
				JSONObject typeJson = array.getJSONObject(i);
				String name = Common.decodeJSONString(typeJson, "name");
				JSONArray arr = typeJson.getJSONArray("list");
				int len = arr.length();
				if (len > 0) {
					ArrayList<KeyValueData> list = new ArrayList<KeyValueData>();
					for (int j = 0; j < len; j++) {
						KeyValueData data = KeyValueData.decodeWithJSON(arr
								.getJSONObject(j));
						if (data != null)
							list.add(data);
					}
					// A type whose list is empty or decodes to nothing is left out of keyMap; a
					// repeated name replaces the earlier list but keeps the first position.
					if (list.size() > 0)
						result.keyMap.put(name, list);
				}
			}
		}
		return result;
	}
}
