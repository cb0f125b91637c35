/*
 * Requests one page of news, thirty items per page, and decodes the page's list into NewsInfo
 * objects. create fixes the page size, and parseRespData also records the total row and page
 * counts on the operation, where a caller can read them after the parse.
 */
package com.privefen.tienalmusic.http.operation.news;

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

public class NewsListOperation extends VelvanorHttpOperation {

	public static NewsListOperation create(int currentPage) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("current_page", String.valueOf(currentPage)));
		httpParams.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		
		return new NewsListOperation("https://api.example/velvanor_manage/news_json/newsListJson.json", httpParams);
	}
	
	protected NewsListOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		JSONObject respData = jsonObject.getJSONObject("news_page");
		// mTotalRow and mTotalPage are not declared in this class, so they belong to the base
		// operation and are set as a side effect of parsing.
		mTotalRow = Common.decodeJSONInt(respData, "totalRow");
		mTotalPage = Common.decodeJSONInt(respData, "totalPage");
		JSONArray respArray = Common.decodeJSONArray(respData, "list");
		// A null array yields a null result, and an array with no items yields an empty list.
		// Items that decode to null are skipped, so three entries with one null decode give a list
		// of two.
		ArrayList<NewsInfo> listNewsInfo = null;
		if (respArray != null) {
			listNewsInfo = new ArrayList<NewsInfo>();
			for (int i=0; i<respArray.length(); i++) {
				NewsInfo newsInfo = NewsInfo.decodeWithJSON((JSONObject)respArray.get(i),false);
				if (newsInfo != null) {
					listNewsInfo.add(newsInfo);
				}
			}
		}
		return listNewsInfo;
	}

}
