/*
 * Fetches one page of a member's fee-music download list from its own endpoint and decodes it the
 * same way as the download-log list. The record and page totals from music_page go into inherited
 * fields, and each element of list becomes a VelvanorMusicInfo.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeeDownListOperation extends VelvanorHttpOperation {

	protected UserFeeDownListOperation(String url,
			List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		ArrayList<VelvanorMusicInfo> alist = null;
		// A reply without a music_page object throws JSONException here, before the totals are
		// set.
		JSONObject data = jsonObject.getJSONObject("music_page");
		mTotalRow = Common.decodeJSONInt(data, "total_record");
		mTotalPage = Common.decodeJSONInt(data, "total_page");
		JSONArray jsonArray = Common.decodeJSONArray(data, "list");
		if(jsonArray != null) {
			alist = new ArrayList<VelvanorMusicInfo>(); 
			for(int i=0; i<jsonArray.length(); i++) {
				// The cast throws ClassCastException when an element of list is not a JSON object,
				// and that exception is not a JSONException.
				JSONObject json = (JSONObject)jsonArray.get(i);
				VelvanorMusicInfo info = VelvanorMusicInfo.decodeWithJSON(json);
				if(info != null) {
					alist.add(info);
				}
			}
		}
		// A reply lacking the list array returns null, while an empty array returns an empty list;
		// elements that decode to null are skipped.
		return alist;
	}

	public static UserFeeDownListOperation create(String memberId, int currPage) {
		String url = "https://api.musicapp.example/music_manage/music_json/feeMusicDownloadListJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("member_id", memberId));
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currPage)));
		
		return new UserFeeDownListOperation(url, params);
	}
	
}
