/*
 * Requests a ranking list for a type and cycle and decodes it into a RankingResult carrying songs,
 * header info and, when present, purchasable goods. The song array comes from ranklistPoll and is
 * counted as a single page, and rankListInfo must exist or decoding fails with a JSONException.
 */
package com.privefen.tienalmusic.http.operation.ranking;

import com.privefen.tienalmusic.data.GoodsData;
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

public class RankingOperationV2 extends VelvanorHttpOperation {
	
	public static RankingOperationV2 create(String rank_dmy_list_type, int poll_type){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("rank_dmy_list_type", rank_dmy_list_type));
		// The poll_type argument is sent under the cycle key, so poll_type 1 goes out as cycle=1.
		param.add(new TBasicNameValuePair("cycle", String.valueOf(poll_type)));
		
		return new RankingOperationV2("https://api.example/app_manage/music_json/rankDMYListJson.json", param);
	}
	
	protected RankingOperationV2(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		RankingResult result = new RankingResult();
		
		JSONArray muArr = Common.decodeJSONArray(respObj, "ranklistPoll");
		// Null decodes are skipped, so mTotalRow counts only the songs that decoded, which can be
		// fewer than the array length.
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
		
		result.baseInfo = RankingBaseInfo.decodeWithJSON(respObj.getJSONObject("rankListInfo"));
		
		// goodList is built only when Common.isJSONAvailable accepts pay_list, and otherwise this
		// method leaves it unset. Each item goes through the TV variant of the goods decoder, and
		// items that decode to null are skipped.
		if (Common.isJSONAvailable(respObj, "pay_list")) {
			JSONArray payArr = Common.decodeJSONArray(respObj, "pay_list");
			result.goodList = new ArrayList<GoodsData>();
			for(int i = 0; i < payArr.length(); i++){
				GoodsData data = GoodsData.decodeWithJsonForTv(payArr.getJSONObject(i));
				if(data != null){
					result.goodList.add(data);
				}
			}
		}
		
		return result;
	}

}
