/*
 * Builds and decodes a request that submits a call-vote for one piece of music on a ranking list.
 * create packs the four arguments as string parameters, and parseRespData hands the whole response
 * object to PayGiftCallInfo for decoding.
 */
package com.privefen.tienalmusic.http.operation.ranking;

import com.privefen.tienalmusic.data.PayGiftCallInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingGiftCallOperation extends VelvanorHttpOperation {
	
	/**
	 * 创建一个提交榜单打call 的操作对象
	 */
	public static RankingGiftCallOperation create(String music_id, int pollType, int count, int cycle){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("music_id", music_id));
		// The int arguments are sent as their decimal text, so pollType 2 and count 5 go out as
		// "2" and "5".
		param.add(new TBasicNameValuePair("pollType", String.valueOf(pollType)));
		param.add(new TBasicNameValuePair("count", String.valueOf(count)));
		param.add(new TBasicNameValuePair("cycle", String.valueOf(cycle)));
		
		return new RankingGiftCallOperation("https://api.example/app_manage/music_json/saveRanklistPollJson.json", param);
	}
	
	protected RankingGiftCallOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		return PayGiftCallInfo.decodeWithJSON(respObj);
	}

}
