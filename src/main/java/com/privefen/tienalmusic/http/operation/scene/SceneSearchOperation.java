/*
 * Searches scenes by keyword, ten per page, and decodes the matching scene song menus from the
 * scene_page object. Paging totals come from that object's total_record and total_page, and each
 * list entry is decoded as a SceneTrackList with true as the decoder's second argument.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneSearchOperation extends VelvanorHttpOperation {

	/**
	 * 创建一个搜索场景的操作对象
	 */
	public static SceneSearchOperation create(String keyword, int current_page){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// The keyword passes through Common.encodeUtf8 before it is sent, while the page number
		// and the fixed size of 10 are sent as decimal text.
		param.add(new TBasicNameValuePair("keyword", Common.encodeUtf8(keyword)));
		param.add(new TBasicNameValuePair("current_page", String.valueOf(current_page)));
		param.add(new TBasicNameValuePair("page_size", String.valueOf(10)));
		return new SceneSearchOperation("https://api.example/app_manage/search_json/sceneSongMenuSearchJson.htm", param);
	}
	
	protected SceneSearchOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		List<SceneTrackList> resultList = null;
		
		JSONObject pageObj = respObj.getJSONObject("scene_page");
		// The counters are set before the list is read, so they hold the server totals even when
		// list is missing and null is returned.
		mTotalRow = Common.decodeJSONInt(pageObj, "total_record");
		mTotalPage = Common.decodeJSONInt(pageObj, "total_page");
		
		JSONArray scenesArr = Common.decodeJSONArray(pageObj, "list");
		if(scenesArr != null){
			resultList = new ArrayList<SceneTrackList>();
			for(int i = 0; i < scenesArr.length(); i++){
				SceneTrackList info = SceneTrackList.decodeWithJSON((JSONObject)scenesArr.get(i), true);
				if(info != null){
					resultList.add(info);
				}
			}
		}
		
		return resultList;
	}

}
