/*
 * Requests one page of track lists filtered by type code and sort style and decodes it into a
 * TrackListResult. It can also save the raw response as the main track list cache. create adds the
 * sort and type parameters only when they are given, and always asks for 20 items per page.
 * parseRespData copies the decoded totals into the inherited paging fields. When caching was
 * requested, it writes the response text through CacheUtils, and isHasSave tells the caller
 * whether that write happened.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import android.text.TextUtils;

import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.TrackListResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackListOperation extends VelvanorHttpOperation{
	
	/**
	 * Passed to TrackListResult.decodeWithJSON as its second argument.
	 */
	private boolean mGetHostTag = false;
	private boolean mSaveCache = false;
	/**
	 * Set only after a successful decode with caching on; it stays false when decoding returns
	 * null.
	 */
	private boolean mHasSave = false;
	
	public static TrackListOperation create(String tag, int type, int currentPage, boolean getHostTag, boolean cache){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// A type of -1 means no sort style, so the parameter is left out entirely.
		if (type != -1)
			params.add(new TBasicNameValuePair("current_sort_style", String.valueOf(type)));  
		if (!TextUtils.isEmpty(tag)) 
			params.add(new TBasicNameValuePair("current_type_code", tag));
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currentPage))); 
		params.add(new TBasicNameValuePair("page_size", String.valueOf(20)));
		
		String url = "https://api.music.example/manage/music_json/songMeunForStyleJson.json";
		
		return new TrackListOperation(getHostTag, cache, url, params);
	}
	
	protected TrackListOperation(boolean getHostTag, boolean cache, String url, List<INameValuePair> params) {
		super(url, params);
		mGetHostTag = getHostTag;
		mSaveCache = cache;
		mHasSave = false;
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		TrackListResult result = TrackListResult.decodeWithJSON(json, mGetHostTag);
		
		if (null != result){
			mTotalPage = result.totalPage;
			mTotalRow = result.totalRow;
			
			if (mSaveCache){
				// Saves the raw response text held in the inherited mHttpResp, not the decoded
				// result, so the cache holds the same JSON this method parsed.
				CacheUtils.saveMainTrackListCache(mHttpResp.response);
				mHasSave = true;
			}
		}
		
		return result;
	}

	public boolean isHasSave(){
		return mHasSave;
	}
}
