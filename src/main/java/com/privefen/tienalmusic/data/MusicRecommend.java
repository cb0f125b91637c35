/*
 * Decodes a recommended track together with its recommender and recommendation time. When
 * "creator" is absent or decodes to null, the recommender comes from Creator.createDefaultCreator
 * with the application.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  音乐征集 信息
 */
public class MusicRecommend {
	
	public VelvanorMusicInfo musicInfo;
	
	public long recommendTime;
	
	/**
	 * 推荐人
	 */
	public Creator recommender;
	

	/**
	 * {	<br>
   			"music": {	<br>
   			},	<br>
   			"creator": {	<br>
   			},	<br>
   			"recommend_date": 11111,	<br>
		}	<br>
	 */
	public static MusicRecommend decodeWithJSON(JSONObject jo) throws JSONException {
		
		if (jo == null) {
			return null;
		}

		MusicRecommend musicRecommend = new MusicRecommend();

		// "music" is required: getJSONObject throws JSONException when it is missing, whereas
		// "creator" is checked for first.
		musicRecommend.musicInfo = VelvanorMusicInfo.decodeWithJSON(jo.getJSONObject("music"));
		if(Common.isJSONAvailable(jo, "creator")){
			musicRecommend.recommender = Creator.decodeWithJSON(jo.getJSONObject("creator"));
		}
		
		if(musicRecommend.recommender == null){
			musicRecommend.recommender = Creator.createDefaultCreator(VelvanorApplication.getApplication());
		}
		musicRecommend.recommendTime = Common.decodeJSONLong(jo, "recommend_date");

		return musicRecommend;
	}
}
