/*
 * Serializes one play statistic to a JSON string built from the attached music info plus the
 * network and online counters.
 */
package com.privefen.tienalmusic.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
	public int online;
	public int network;

	public String userId;
	public VelvanorMusicInfo musicInfo;

	/**
	 * Returns null when musicInfo is null, and a null instance throws NullPointerException. Null
	 * names and a null music id become empty strings, and userId is never written.
	 */
	public static String encodeJSON(Statistics instance) throws JSONException {
		if(instance.musicInfo==null)
			return null;

		JSONObject object = new JSONObject();
		object.put("music_name", instance.musicInfo.musicName!=null?instance.musicInfo.musicName:"");
		object.put("music_name_tib", instance.musicInfo.musicNameZang!=null?instance.musicInfo.musicNameZang:"");
		object.put("singer_name", instance.musicInfo.singerDisplayName!=null?instance.musicInfo.singerDisplayName:"");
		object.put("music_id", instance.musicInfo.musicId!=null?instance.musicInfo.musicId:"");
		object.put("source", instance.musicInfo.source);
		object.put("network", instance.network);
		object.put("online", instance.online);

		return object.toString();
	}
}
