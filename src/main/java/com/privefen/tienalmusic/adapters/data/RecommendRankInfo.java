/*
 * Decodes one page of ranked music from JSON. The music_page object supplies current_page and a
 * list of entries decoded into VelvanorMusicInfo, while type and isShowRecommend keep their
 * defaults of 0 and false.
 */
package com.privefen.tienalmusic.adapters.data;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendRankInfo {

	public ArrayList<VelvanorMusicInfo> mMusicList;
	
	public int currentPage;
	public int type;
	public boolean isShowRecommend;
	
	public static RecommendRankInfo decodeWithJson(JSONObject json) throws JSONException{
		RecommendRankInfo rankInfo = new RecommendRankInfo();
		rankInfo.mMusicList = new ArrayList<>();
		// getJSONObject throws JSONException when music_page is missing or not an object, so no
		// partial result is returned.
		JSONObject musicPageObject = json.getJSONObject("music_page");
		rankInfo.currentPage = Common.decodeJSONInt(musicPageObject, "current_page");
		JSONArray array = Common.decodeJSONArray(musicPageObject, "list");
		if(array.length()>0){
			for(int i=0;i<array.length();i++){
				// Entries keep their array order, and an element that is not an object makes
				// getJSONObject throw.
				VelvanorMusicInfo item = VelvanorMusicInfo.decodeWithJSONForZcyVote(array.getJSONObject(i));
				rankInfo.mMusicList.add(item);
			}
		}
		return rankInfo;
	}


}
