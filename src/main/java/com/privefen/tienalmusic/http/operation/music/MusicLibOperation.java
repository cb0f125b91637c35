/*
 * Fetches one page of 30 music-library tracks, filtered by language and optionally by type, and
 * decodes them with QueryMusicWithTypeResult. The factory stores the requested type and a cache
 * flag on the instance. parseRespData uses the type to choose the decode mode. When caching was
 * requested and decoding succeeded, it saves the raw response text and records that the save
 * happened, which isHasSaveCache reports.
 */
package com.privefen.tienalmusic.http.operation.music;

import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.QueryMusicWithTypeResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicLibOperation extends VelvanorHttpOperation {
	private String mCurrType = null;
	private boolean mSaveCache = false;
	private boolean mHasSaveCache = false;
	public static MusicLibOperation create(String currType, String lang, int pageIndex, boolean saveCache) {
		String url = "https://api.musicapp.example/music_manage/music_json/musicForStyleJson.json";
		List< INameValuePair > params = new ArrayList<INameValuePair>();
		
		// A null type leaves the parameter out entirely, and parseRespData later passes true to
		// the decoder for this case.
		if (currType != null) {
			params.add(new TBasicNameValuePair("type", currType));
		}
		params.add(new TBasicNameValuePair("language", lang));
		params.add(new TBasicNameValuePair("current_page", String.valueOf(pageIndex) ) );
		params.add(new TBasicNameValuePair("page_size", String.valueOf(30) ) );
		return new MusicLibOperation(currType, saveCache, url, params);
	}
	
	protected MusicLibOperation(String currType, boolean saveCache, String httpUrl,
			List<INameValuePair> params) {
		super(httpUrl, params);
		mCurrType = currType;
		mSaveCache = saveCache;
		mHasSaveCache = false;
	}
	
	@Override
	protected Object parseRespData(final JSONObject json) throws JSONException{
		QueryMusicWithTypeResult res = QueryMusicWithTypeResult.decodeWithJSON(json, (mCurrType == null) );
		if (res != null) {
			mTotalRow = res.totalRow;
			mTotalPage = res.totalPage;
			// Caching is skipped when decoding returns null, so isHasSaveCache stays false for a
			// reply that did not decode.
			if (mSaveCache) {
				CacheUtils.saveMainMusicLibCache(mHttpResp.response);
				mHasSaveCache = true;
			}
		}
		
		return res;
	}

	/**
	 * Reports whether this instance wrote the cache; it stays false until a successful parse with
	 * caching on.
	 */
	public boolean isHasSaveCache() {
		return mHasSaveCache;
	}
	
}
