/*
 * Builds a paged search request that matches a song keyword and a singer keyword, and decodes the
 * reply with the same RecommendRankInfo decoder the vote list uses.
 */
package com.privefen.tienalmusic.http.operation.zcy;

import com.privefen.tienalmusic.adapters.data.RecommendRankInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZcySearchOperation extends VelvanorHttpOperation{

	/**
	 * start is sent as the current_page value in decimal text, so start 3 becomes "3"; the two
	 * keywords are passed through exactly as given.
	 */
	public static ZcySearchOperation create(String musicName, String singer, int start) {
		List<INameValuePair> list = new ArrayList<INameValuePair>();
		list.add(new TBasicNameValuePair("musicKeyword", musicName));
		list.add(new TBasicNameValuePair("singerKeyword", singer));
		list.add(new TBasicNameValuePair("current_page", String.valueOf(start)));
		return new ZcySearchOperation("https://lb.musicservice.example/music_manage/votetemplet_json/voteSearchJson.json", list);
	}
	
	protected ZcySearchOperation(String url, List<INameValuePair> params_json) {
		super(url, params_json);
	}

	@Override
	protected Object parseRespData(JSONObject root) throws JSONException {
		return RecommendRankInfo.decodeWithJson(root);
	}
}
