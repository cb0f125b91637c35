/*
 * Asks whether a member has already downloaded a given paid track. create sends member_id and
 * music_id to the fixed endpoint. parseRespData turns the reply into a Boolean based only on
 * whether the new_music_download_log entry is available.
 */
package com.privefen.tienalmusic.http.operation.down;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询付费音乐是否已下载
 */
public class QueryPayMusicOperation extends VelvanorHttpOperation {
	
	public static QueryPayMusicOperation create(
			String member_id,
			String music_id) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("member_id", member_id));
		paramList.add(new TBasicNameValuePair("music_id", music_id));
		
		return new QueryPayMusicOperation("https://lb.musichub.example/music_manage/music_json/newMusicIsDownloadJson.json", paramList);
	}

	/**
	 * The constructor is protected, so instances come from create with both ids set.
	 */
	protected QueryPayMusicOperation(String requestURL, List<INameValuePair> paramList) {
		super(requestURL, paramList);
	}
	
	@Override
	protected Object parseRespData(JSONObject respJsonObj) throws JSONException
	{
		// The content of new_music_download_log is never read; availability alone, as judged by
		// Common.isJSONAvailable, decides the answer.
		if (Common.isJSONAvailable(respJsonObj, "new_music_download_log")) {
			return true;
		} else {
			return false;
		}
	}
}
