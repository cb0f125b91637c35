/*
 * Fetches one page of TV program videos together with the program's introduction text. create
 * sends the menu id, the page and a fixed size of 20. parseRespData reads "kbtv_page" for the
 * paging counts and the video list, then reads "info" for the introduce string. That string is
 * kept in mIntro and returned by getIntro once parsing has run.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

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

// 康巴电视节目
public class KangBaTvProgramOperation_v2 extends VelvanorHttpOperation {
	protected KangBaTvProgramOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	public static KangBaTvProgramOperation_v2 create(int menuId, int page) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// The menuId argument is sent under the parameter name "language".
		params.add(new TBasicNameValuePair("language", String.valueOf(menuId)));
		params.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		params.add(new TBasicNameValuePair("page_size", String.valueOf(20)));

		return new KangBaTvProgramOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/jiemuJson.htm", params);
	}

	/**
	 * Null until parseRespData has completed its "info" step.
	 */
	private String mIntro = null;

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		List<VelvanorVideoInfo> resultList = null;
		
		// A separate variable keeps jsonObject pointing at the top level, which is needed later to
		// read "info".
		JSONObject pageObject = jsonObject.getJSONObject("kbtv_page");
		this.mTotalRow = Common.decodeJSONInt(pageObject, "total_record");
		this.mTotalPage = Common.decodeJSONInt(pageObject, "total_page");
		
		JSONArray jsonArray = Common.decodeJSONArray(pageObject, "list");
		// A missing list leaves the result null, while the paging counts above are still set.
		if (jsonArray != null) {
			resultList = new ArrayList<VelvanorVideoInfo>();
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject contentObject = jsonArray.getJSONObject(i);
				VelvanorVideoInfo info = VelvanorVideoInfo.decodeWithJSON(contentObject);
				// Videos that decode to null are dropped.
				if (info != null) {
					resultList.add(info);
				}
			}
		}
		
		// "info" is read after the list. If it is missing, getJSONObject throws, the list just
		// built is lost, and mIntro is not updated.
		JSONObject contentJson = jsonObject.getJSONObject("info");
		this.mIntro = Common.decodeJSONString(contentJson, "introduce");
		
		return resultList;
	}

	/**
	 * Returns a plain string, whereas the celebrity interview list operation's getIntro returns a
	 * ProgramInfo.
	 */
	public String getIntro() {
		return this.mIntro;
	}
}
