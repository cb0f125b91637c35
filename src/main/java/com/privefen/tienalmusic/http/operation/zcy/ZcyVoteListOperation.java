/*
 * Builds a paged request for vote entries in one classify group, with type fixed at 1, and decodes
 * the reply into RecommendRankInfo.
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

public class ZcyVoteListOperation extends VelvanorHttpOperation {

	/**
	 * classify is sent unchanged and start becomes current_page as text, so start 1 sends "1";
	 * each call builds its own parameter list.
	 */
	public static ZcyVoteListOperation create(String classify, int start) {
		List<INameValuePair> list = new ArrayList<INameValuePair>();
		list.add(new TBasicNameValuePair("type", "1"));
		list.add(new TBasicNameValuePair("classify", classify));
		list.add(new TBasicNameValuePair("current_page", String.valueOf(start)));
		return new ZcyVoteListOperation("https://lb.musicservice.example/music_manage/votetemplet_json/voteListJson.json", list);
	}
		
	protected ZcyVoteListOperation(String url, List<INameValuePair> params_json) {
		super(url, params_json);
	}

	@Override
	protected Object parseRespData(JSONObject root) throws JSONException {
		// Same decoder as the search operation, so both requests yield the same result type.
		return RecommendRankInfo.decodeWithJson(root);
	}

}
