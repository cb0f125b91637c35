/*
 * Decodes a video detail response into its intro text, an optional linked music entry and a list
 * of video entries; videoId is not set by the decoder.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelvanorVideoDetail implements Serializable {

	private static final long serialVersionUID = -43125437542075518L;

	public String videoId;
	public String intro;

	public VelvanorMusicInfo musicInfo;

	public ArrayList<VelvanorVideoInfo> videoList;

	public static VelvanorVideoDetail decodeWithJSON(JSONObject jsonObj)
			throws JSONException {
		if (jsonObj == null)
			return null;

		VelvanorVideoDetail detail = new VelvanorVideoDetail();

		detail.intro = Common.decodeJSONString(jsonObj, "intro");
		// isNull is true for a missing key and for JSON null, and in both cases musicInfo stays
		// null.
		if (!jsonObj.isNull("music_info"))
			detail.musicInfo = VelvanorMusicInfo.decodeWithJSON(jsonObj.getJSONObject("music_info"));

		JSONArray videoArray = Common.decodeJSONArray(jsonObj, "video_list");
		// An empty array still yields an empty list here; videoList is null only when
		// decodeJSONArray returns null. Entries that decode to null are skipped.
		if (videoArray != null) {
			detail.videoList = new ArrayList<VelvanorVideoInfo>();
			int size = videoArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject videoJson = videoArray.getJSONObject(i);
				VelvanorVideoInfo info = VelvanorVideoInfo
						.decodeWithJSON(videoJson);
				if (info != null) {
					detail.videoList.add(info);
				}
			}

		}
		return detail;
	}

}
