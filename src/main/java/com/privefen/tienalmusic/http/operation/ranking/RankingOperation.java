/*
 * Requests one ranking list by type and turns the response into a RankingResult holding the
 * decoded songs and the list's own header info. The song list is treated as a single page:
 * parseRespData sets the row count to the number of decoded songs and the page count to 1.
 */
package com.privefen.tienalmusic.http.operation.ranking;

import com.privefen.tienalmusic.data.RankingBaseInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.RankingResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingOperation extends VelvanorHttpOperation {
	
	/**
	 * 创建一个获取榜单信息的操作对象
	 * @param rankListType 榜单类型
	 */
	public static RankingOperation create(String rankListType){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("rank_list_type", rankListType));
		// The language filter is fixed at "-1" for every request.
		param.add(new TBasicNameValuePair("language", "-1"));
		return new RankingOperation("https://api.example/app_manage/music_json/rankListJson.json", param);
	}
	
	protected RankingOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		RankingResult result = new RankingResult();
		
		JSONArray muArr = Common.decodeJSONArray(respObj, "music_list");
		// Without music_list, musicList and the paging counters are left untouched.
		if(muArr != null){
			result.musicList = new ArrayList<VelvanorMusicInfo>();
			for(int i = 0; i < muArr.length(); i++){
				VelvanorMusicInfo info = VelvanorMusicInfo.decodeWithJSON((JSONObject)muArr.get(i));
				if(info != null){
					result.musicList.add(info);
				}
			}
			mTotalRow = result.musicList.size();
			mTotalPage = 1;
		}
		
		// getJSONObject throws a JSONException when rankListInfo is absent, so that field is
		// required even when the song array is missing.
		result.baseInfo = RankingBaseInfo.decodeWithJSON(respObj.getJSONObject("rankListInfo"));
		
		return result;
	}

}
