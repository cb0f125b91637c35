/*
 * Decodes the "data" array of a response into a list of guests, mapping "userCoinId" to id and
 * "name" to name, one entry per element in array order.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestInfo implements Serializable {

	public String id;	
	public String name;
	
	public GuestInfo(){
		super();
	}
	public static ArrayList<GuestInfo> decodeWithJSON(JSONObject obj) throws JSONException{
		ArrayList<GuestInfo> guestarr = new ArrayList<GuestInfo>();
		JSONArray list = Common.decodeJSONArray(obj, "data");
		// Each element must be a JSON object, or getJSONObject throws JSONException. An empty
		// array gives an empty list.
		for (int i = 0; i < list.length(); i++) {
			GuestInfo item = new GuestInfo();
			JSONObject lobj = list.getJSONObject(i);
			item.id = Common.decodeJSONString(lobj, "userCoinId");
			item.name = Common.decodeJSONString(lobj, "name");
			guestarr.add(item);
		}
		return guestarr;
	}
}
