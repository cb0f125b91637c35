/*
 * Decodes one track's statistics from a single flat JSON object. The same object goes to
 * VelvanorMusicInfo for the track fields and supplies seven counters: click, collection, download,
 * recommend, ring, search and share.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicStatisticsInfo implements Serializable{

	public VelvanorMusicInfo musicInfo;
	public int clickValue;
	public int collectionValue;
	public int downloadValue;
	public int recommendValue;
	public int ringValue;
	public int searchValue;
	public int shareValue;
	
	public static MusicStatisticsInfo decodeWithJSON(JSONObject jo) throws JSONException{
		MusicStatisticsInfo info = new MusicStatisticsInfo();
		// jo itself, not a child object, is passed, so the track fields and the counter keys share
		// one level.
		info.musicInfo = VelvanorMusicInfo.decodeWithJSON(jo);
		info.clickValue = Common.decodeJSONInt(jo, "click_value");
		info.collectionValue = Common.decodeJSONInt(jo, "collection_value");
		info.downloadValue = Common.decodeJSONInt(jo, "download_value");
		info.recommendValue = Common.decodeJSONInt(jo, "recommend_value");
		info.ringValue = Common.decodeJSONInt(jo, "ring_value");
		info.searchValue = Common.decodeJSONInt(jo, "search_value");
		info.shareValue = Common.decodeJSONInt(jo, "share_value");
		return info;
	}
	
}
