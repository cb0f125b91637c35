/*
 * Fetches the music of one period, together with that period's info and the code of the next
 * period. create sends the period code only when it is non-empty, plus a fixed language value of
 * -1. parseRespData fills a VelvanorMusicResult with the decoded music entries, the current_period
 * info and next_period. It sets paging to one page holding every entry that decoded.
 */
package com.privefen.tienalmusic.http.operation.velvanor;

import android.text.TextUtils;

import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.VelvanorMusicResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelvanorMusicOperation extends VelvanorHttpOperation{
	
	
	public static VelvanorMusicOperation create(String periodsCode){
		
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// An empty or null code leaves the code parameter out, so the request then carries only
		// language.
		if (!TextUtils.isEmpty(periodsCode))
			params.add(new TBasicNameValuePair("code", periodsCode));  
		params.add(new TBasicNameValuePair("language", "-1"));  
		
		String url = "https://api.music.example/manage/main/detailByPeriodsJson.json";
		
		return new VelvanorMusicOperation(url, params);
	}
	
	protected VelvanorMusicOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		VelvanorMusicResult result = new VelvanorMusicResult();
		
		
		JSONArray musicList = Common.decodeJSONArray(json, "music_list");
		// When no array is decoded, musicList stays null and the inherited paging totals keep
		// their earlier values.
		if (null != musicList){
			result.musicList = new ArrayList<VelvanorMusicInfo>();
			
			for (int i=0;i<musicList.length();i++) {
				VelvanorMusicInfo mi = VelvanorMusicInfo.decodeWithJSON((JSONObject)musicList.get(i));
				if (mi != null)
					result.musicList.add(mi);
			}
			
			// Counts only entries that decoded to non-null; for example, 12 array items with one
			// failure give a total of 11.
			mTotalRow = result.musicList.size();
			mTotalPage = 1;
		}
		
		// getJSONObject throws when current_period is absent, so the whole parse fails even if the
		// music list was decoded.
		JSONObject periodsJson = json.getJSONObject("current_period");
		result.periodsInfo = PeriodsInfo.decodeWithJSON(periodsJson);
		
		result.nextPeriodsCode = Common.decodeJSONString(json, "next_period");
		
		return result;
	}
}
