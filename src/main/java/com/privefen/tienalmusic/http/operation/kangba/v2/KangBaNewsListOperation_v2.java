/*
 * Fetches one page of news items for a menu type. parseRespData unwraps "news_page", stores its
 * row and page totals in the inherited paging fields, and decodes each list element with
 * NewsInfo.decodeWithJSON, passing false as the second argument. A missing "news_page" makes
 * getJSONObject throw JSONException.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 歌吧电子报 - 列表 - 和 - 节目
public class KangBaNewsListOperation_v2 extends VelvanorHttpOperation {
	public static KangBaNewsListOperation_v2 create(int menuId, int page) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("type", String.valueOf(menuId)));
		params.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		// This operation asks for 30 items per page, while the other list operations here ask for
		// 20.
		params.add(new TBasicNameValuePair("page_size", String.valueOf(30)));

		return new KangBaNewsListOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/shareForNewsJson.json", params);
	}

	protected KangBaNewsListOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		List<NewsInfo> resultList = null;
		
		jsonObject = jsonObject.getJSONObject("news_page");
		// These keys are camelCase, "totalRow" and "totalPage", unlike the "total_record" and
		// "total_page" read by the other list parsers. Renaming them here would leave the counts
		// unread.
		this.mTotalRow = Common.decodeJSONInt(jsonObject, "totalRow");
		this.mTotalPage = Common.decodeJSONInt(jsonObject, "totalPage");
		
		JSONArray jsonArray = Common.decodeJSONArray(jsonObject, "list");
		// A null array gives a null result, not an empty list.
		if (jsonArray != null) {
			resultList = new ArrayList<NewsInfo>();
			
			for (int i = 0; i < jsonArray.length(); i++) {
				// Using get with a cast throws ClassCastException for an element that is not an
				// object, whereas getJSONObject, used in the sibling parsers, throws
				// JSONException.
				JSONObject contentObject = (JSONObject)jsonArray.get(i);
				NewsInfo newsInfo = NewsInfo.decodeWithJSON(contentObject, false);
				// News entries that decode to null are skipped.
				if (newsInfo != null) {
					resultList.add(newsInfo);
				}
			}
		}
		
		return resultList;
	}
}
