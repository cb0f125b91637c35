/*
 * Requests one page of scenes filtered by type, sort and region, ten per page, and decodes it into
 * a SceneListResult whose totals feed the paging counters. When the operation is built with
 * saveCache set, a decoded response is also written to the main scene cache.
 */
package com.privefen.tienalmusic.http.operation.scene;

import android.text.TextUtils;

import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.SceneListResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneListOperation extends VelvanorHttpOperation {

	private boolean mSaveCache = false;
	private boolean mHasSave = false;
	
	/**
	 * mHasSave is reset to false, and saveCache decides whether parseRespData writes the cache.
	 */
	protected SceneListOperation(String url, boolean saveCache, List<INameValuePair> args) {
		super(url, args);
		mHasSave = false;
		mSaveCache = saveCache;
	}
	
	/**
	 * 创建一个取场景列表的操作对象
	 */
	public static SceneListOperation create(String scene_type, int sort_type,
			int current_page, boolean saveCache, String province, String city, String area){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// Optional filters are left out rather than sent empty: sort_type -1 and null or empty
		// strings are skipped, so create(null, -1, 2, false, null, null, null) sends only
		// current_page=2 and page_size=10.
		if(sort_type != -1)
			param.add(new TBasicNameValuePair("sort_type", String.valueOf(sort_type)));
		
		if(!TextUtils.isEmpty(scene_type))
			param.add(new TBasicNameValuePair("scene_type", scene_type));
		
		if(!TextUtils.isEmpty(area))
			param.add(new TBasicNameValuePair("area", area));
		
		if(!TextUtils.isEmpty(city))
			param.add(new TBasicNameValuePair("city", city));
		
		if(!TextUtils.isEmpty(province))
			param.add(new TBasicNameValuePair("province", province));
		
		param.add(new TBasicNameValuePair("current_page", String.valueOf(current_page)));
		param.add(new TBasicNameValuePair("page_size", String.valueOf(10)));
		return new SceneListOperation("https://api.example/app_manage/scene_json/sceneListJson.json", saveCache, param);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		SceneListResult result = SceneListResult.decodeWithJSON(respObj);
		// A null result leaves the counters untouched and skips the cache.
		if(result != null){
			mTotalRow = result.totalRow;
			mTotalPage = result.totalPage;
			
			if(mSaveCache){
				CacheUtils.saveMainSceneCache(mHttpResp.response);
			}
		}
		
		return result;
	}

	public boolean isHasSave() {
		return mHasSave;
	}

}
