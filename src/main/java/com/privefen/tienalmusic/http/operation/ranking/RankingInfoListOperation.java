/*
 * Fetches the list of ranking categories with no request parameters, decodes each rankListType
 * entry into a RankingBaseInfo, and stores the response in the main ranking cache.
 */
package com.privefen.tienalmusic.http.operation.ranking;

import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.data.RankingBaseInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingInfoListOperation extends VelvanorHttpOperation {

	/**
	 * 创建一个获取排行榜分类列表的操作对象
	 */
	public static RankingInfoListOperation create(){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		return new RankingInfoListOperation("https://api.example/app_manage/music_json/rankListTypeNewJson.json", param);
	}
	
	protected RankingInfoListOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		// Stays null when the response has no rankListType array, and callers get that null back
		// instead of an empty list; entries that decode to null are dropped.
		List<RankingBaseInfo> rankList = null;
		JSONArray rankArr = Common.decodeJSONArray(respObj, "rankListType");
		if(rankArr != null){
			rankList = new ArrayList<RankingBaseInfo>();
			for(int i = 0; i < rankArr.length(); i++){
				RankingBaseInfo info = RankingBaseInfo.decodeWithJSON((JSONObject)rankArr.get(i));
				if(info != null){
					rankList.add(info);
				}
			}
		}
		
		// Runs whether or not the array was present, but only after decoding, so a JSONException
		// thrown above skips the cache write.
		CacheUtils.saveMainRankCache(mHttpResp.response);
		
		return rankList;
	}

}
