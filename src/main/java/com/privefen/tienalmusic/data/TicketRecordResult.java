/*
 * Decodes a server response into a record with intro, id, title, price, cover image and its track
 * list, all read from the nested "cd_info" object.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketRecordResult implements Serializable {

	public String intro;
	public int id;
	public String title;
	public String price;
	public String img;
	
	public ArrayList<VelvanorMusicInfo> list;

	public static TicketRecordResult decodeWithJSON(JSONObject jsonObj)
			throws JSONException {
		TicketRecordResult recordResult = new TicketRecordResult();
		
		// getJSONObject and the later getJSONArray throw JSONException when "cd_info" or
		// "music_list" is absent, so both keys are required.
		jsonObj = jsonObj.getJSONObject("cd_info");
		
		recordResult.intro = Common.decodeJSONString(jsonObj, "introduce");
		recordResult.id = Common.decodeJSONInt(jsonObj, "id");
		recordResult.title = Common.decodeJSONString(jsonObj, "title");
		recordResult.price = Common.decodeJSONString(jsonObj, "price");
		recordResult.img = Common.decodeImageUrlWithJSON(jsonObj, "img");
		
		JSONArray subArray = jsonObj.getJSONArray("music_list");
		// list stays null when the array is empty, not an empty list; entries that decode to null
		// are dropped, so list can be shorter than the array.
		if (subArray != null && subArray.length() > 0) {
			recordResult.list = new ArrayList<VelvanorMusicInfo>();
			for (int i = 0; i < subArray.length(); ++i) {
				VelvanorMusicInfo music = VelvanorMusicInfo.decodeWithJSON(subArray
						.getJSONObject(i));
				if (music != null)
					recordResult.list.add(music);					
			}
		}
		return recordResult;
	}
}
