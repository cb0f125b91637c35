/*
 * Decodes a tree of areas, each with a code, a name and optional child areas, by calling the same
 * decoder recursively on every child_dic entry.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaListResult {
	public String mCode;
	public String mName;
	public ArrayList<AreaListResult> mAreaListResults;
	
	public AreaListResult() {}
	
	public static AreaListResult decodeWithJSON(JSONObject object) throws JSONException {
		AreaListResult result = new AreaListResult();
		result.mCode = Common.decodeJSONString(object, "code");
		result.mName = Common.decodeJSONString(object, "name");
		
		JSONArray array = Common.decodeJSONArray(object, "child_dic");
		// When decodeJSONArray yields null the child list stays null rather than empty, so readers
		// must null-check mAreaListResults.
		if( array != null ){
			result.mAreaListResults = new ArrayList<AreaListResult>();
			for(int i = 0; i < array.length(); i ++){
				// Each element is cast to JSONObject, so a non-object entry throws
				// ClassCastException.
				AreaListResult child = decodeWithJSON((JSONObject) array.get(i));
				if( child != null ){
					result.mAreaListResults.add(child);
				}
			}
		}
		
		return result;
	}
}
