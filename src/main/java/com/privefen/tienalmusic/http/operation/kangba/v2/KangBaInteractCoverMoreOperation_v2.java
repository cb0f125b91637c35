/*
 * Fetches one page of audience cover-song entries and turns it into a list of music info objects.
 * create sends the page number with a fixed page size. parseRespData unwraps "music_page", writes
 * the total record and page counts into the inherited paging fields, and then decodes each list
 * element.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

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

// 观众点唱节目更多
public class KangBaInteractCoverMoreOperation_v2 extends VelvanorHttpOperation {
	public static KangBaInteractCoverMoreOperation_v2 create(int page) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		// The page size is fixed at 20, so callers choose only which page to load.
		params.add(new TBasicNameValuePair("page_size", String.valueOf(20)));

		return new KangBaInteractCoverMoreOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/singRecommendListJson.json", params);
	}

	protected KangBaInteractCoverMoreOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		List<VelvanorMusicInfo> resultList = null;

		// getJSONObject throws JSONException when "music_page" is missing or is not an object, so
		// such a response fails to parse rather than giving an empty list.
		jsonObject = jsonObject.getJSONObject("music_page");
		// The paging counts are set before the list is read, so they hold values even when the
		// list is absent.
		this.mTotalRow = Common.decodeJSONInt(jsonObject, "total_record");
		this.mTotalPage = Common.decodeJSONInt(jsonObject, "total_page");
		
		JSONArray jsonArray = Common.decodeJSONArray(jsonObject, "list");
		// When decodeJSONArray returns null, the method returns null, not an empty list.
		if (jsonArray != null) {
			resultList = new ArrayList<VelvanorMusicInfo>();
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject contentObject = jsonArray.getJSONObject(i);
				VelvanorMusicInfo coverInfo = VelvanorMusicInfo.decodeWithJSONForCover(contentObject);
				// Entries the decoder rejects with null are skipped, so the list can be shorter
				// than the JSON array.
				if (coverInfo != null) {
					resultList.add(coverInfo);
				}
			}
		}
		return resultList;
	}
}
