/*
 * Fetches one page of celebrity interview videos for a menu type, along with an introduction
 * object. create sends the type, the page and a fixed page size of 20. parseRespData first decodes
 * "info" into mProgramInfo. Then, if "kbtv_page" is present, it fills the inherited paging counts
 * and builds the video list. getIntro returns the introduction, so its value is meaningful only
 * after a parse has run.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.ProgramInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 名人访谈内容介绍
public class KangBaInteractStarMoreOperation_v2 extends VelvanorHttpOperation {
	protected KangBaInteractStarMoreOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	public static KangBaInteractStarMoreOperation_v2 create(int menuId, int page) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("type", String.valueOf(menuId)));
		params.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		params.add(new TBasicNameValuePair("page_size", String.valueOf(20)));

		return new KangBaInteractStarMoreOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/shareForVideoJson.json", params);
	}

	/**
	 * Written by parseRespData and read through getIntro. It is null until a response has been
	 * parsed.
	 */
	private ProgramInfo mProgramInfo = null;

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		List<VelvanorVideoInfo> resultList = null;
		// The intro is decoded before the page check, and getJSONObject throws when "info" is
		// missing. So a response without "info" fails even if it has videos.
		this.mProgramInfo = ProgramInfo.decodeWithJSON(jsonObject.getJSONObject("info"));
		// Without "kbtv_page" the method returns null and does not assign the paging fields.
		if (Common.isJSONAvailable(jsonObject, "kbtv_page")) {
			// This reassigns the parameter, so the top-level object cannot be reached after this
			// line. That is why "info" has to be read first.
			jsonObject = jsonObject.getJSONObject("kbtv_page");
			this.mTotalRow = Common.decodeJSONInt(jsonObject, "total_record");
			this.mTotalPage = Common.decodeJSONInt(jsonObject, "total_page");
			
			JSONArray jsonArray = Common.decodeJSONArray(jsonObject, "list");
			if (jsonArray != null) {
				resultList = new ArrayList<VelvanorVideoInfo>();
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject contentObject = jsonArray.getJSONObject(i);
					VelvanorVideoInfo info = VelvanorVideoInfo.decodeWithJSON(contentObject);
					// Entries that decode to null are dropped, so the result can be shorter than
					// the array.
					if (info != null) {
						resultList.add(info);
					}
				}
			}
		}
		return resultList;
	}

	/**
	 * Returns a ProgramInfo object, whereas getIntro in KangBaTvProgramOperation_v2 returns a
	 * plain string.
	 */
	public ProgramInfo getIntro() {
		return this.mProgramInfo;
	}
}
