/*
 * Fetches the main page JSON, decodes it into a MainPageResult and, only when decoding yields a
 * result, stores the raw response text through CacheUtils.
 */
package com.privefen.tienalmusic.http.operation;

import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.MainPageResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPageOperation extends VelvanorHttpOperation {
	/**
	 *获取首页的方法
	 */
	public static MainPageOperation create(){
		String url = "https://lb.music-service.example/app_manage/main/indexJson.json";
		return new MainPageOperation(url, null);
	}
	
	protected MainPageOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		MainPageResult result = MainPageResult.decodeWithJSON(json);
		// The cache is written only after a successful decode, so a response that does not decode
		// is never saved.
		if (result != null) {
			CacheUtils.saveMainPageCache(mHttpResp.response);
		}
		
		return result;
	}
}
