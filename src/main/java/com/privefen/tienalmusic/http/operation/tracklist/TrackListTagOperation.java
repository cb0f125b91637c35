/*
 * Fetches the tag catalogue for filtering track lists, as named groups of key-value entries.
 * create sends no parameters. parseRespData walks the song_menu_type array. Each element's name
 * becomes a map key, and its child_dic array is decoded into KeyValueData items. The LinkedHashMap
 * keeps the groups in the server's order.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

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

public class TrackListTagOperation extends VelvanorHttpOperation{
	
	public static TrackListTagOperation create(){
				
		String url = "https://api.music.example/manage/music_json/songMenuStyleJson.json";
		
		return new TrackListTagOperation(url, null);
	}
	
	protected TrackListTagOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		
		// The catalogue is a single unpaged response, so paging is fixed at one row and one page.
		mTotalRow = 1;
		mTotalPage= 1;
		// Null when song_menu_type is empty. Groups with no decodable children are left out, and a
		// repeated name replaces the earlier group.
		LinkedHashMap<String, ArrayList<KeyValueData>> map = null;
		JSONArray list = json.getJSONArray("song_menu_type");
		int size = list.length();
		if (size > 0) {
			map = new LinkedHashMap<String, ArrayList<KeyValueData>>();
			for (int i=0;i<size;i++) {
				
				JSONObject obj = list.getJSONObject(i);
				String key = Common.decodeJSONString(obj, "name");
				JSONArray array = obj.getJSONArray("child_dic");
				int count = array.length();
				if (count > 0) {
					ArrayList<KeyValueData> value = new ArrayList<KeyValueData>();
					for (int j=0;j<count;j++) {
						KeyValueData pi = KeyValueData.decodeWithJSON(array.getJSONObject(j));
						if (pi != null)
							value.add(pi);
					}
					
					if (value.size() > 0)
						map.put(key, value);
				}
			}
		}
		
		return map;
	}
}
