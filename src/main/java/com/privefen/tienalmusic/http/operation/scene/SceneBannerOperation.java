/*
 * Fetches the scene banners with a null parameter list, decodes each banner_list entry into a
 * BannerInfo, and keeps the response in the scene banner cache.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneBannerOperation extends VelvanorHttpOperation {

	/**
	 * 创建一个取场景广告的操作对象
	 */
	public static SceneBannerOperation create(){
		return new SceneBannerOperation("https://api.example/app_manage/scene_json/sceneBannerJson.json", null);
	}
	
	protected SceneBannerOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		// Starts as an empty list, so a missing array or all-null decodes return an empty list,
		// never null.
		List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
		JSONArray bannerArr = Common.decodeJSONArray(respObj, "banner_list");
		if(bannerArr != null){
			for(int i = 0; i < bannerArr.length(); i++){
				BannerInfo info = BannerInfo.decodeWithJSON((JSONObject)bannerArr.get(i));
				if(info != null){
					bannerList.add(info);
				}
			}
		}
		
		// The cache is written only when at least one banner decoded, so a response without usable
		// banners never reaches saveSceneBannerCache.
		if(bannerList.size() > 0){
			CacheUtils.saveSceneBannerCache(mHttpResp.response);
		}
		
		return bannerList;
	}

}
