/*
 * Fetches the home-page singer data from a fixed endpoint with no parameters and decodes it into a
 * MainSingerResult. When decoding yields a result, it also saves the raw response text to the
 * singer cache.
 */
package com.privefen.tienalmusic.http.operation.singer;

import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.MainSingerResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页歌手接口
 */
public class MainSingerOperation extends VelvanorHttpOperation {
	
	public static MainSingerOperation create() {
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
        String uri = "https://lb.musicapp.example/music_manage/singer_json/mainAndHotSingerJson.json";
		return new MainSingerOperation(uri, nameValuePairs);
	}

	protected MainSingerOperation(String uri,
			List<INameValuePair> nameValuePairs) {
		super(uri, nameValuePairs);
	}
	
	protected Object parseRespData(JSONObject jObj) 
			throws JSONException{
		MainSingerResult result = MainSingerResult.decodeWithJSON(jObj);
		if(result != null) {
			// Paging comes from the hot singer list alone and is fixed at one page. For example,
			// 12 hot singers gives 12 total rows and 1 page.
			mTotalRow = result.hotSingerList.size();
			mTotalPage = 1;
			
			// 缓存数据
			CacheUtils.saveMainSingerCache(mHttpResp.response);
		}
        return result;
    }

}
