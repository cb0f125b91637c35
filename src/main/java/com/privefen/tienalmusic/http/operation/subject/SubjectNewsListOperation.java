/*
 * Loads one page of news for a given subject. The factory sends the subject id, the page number
 * and a fixed page size of 30. Parsing reads the subject_news_page object, stores its totals on
 * the operation, and decodes each list entry into a NewsInfo, skipping null results.
 */
package com.privefen.tienalmusic.http.operation.subject;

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

public class SubjectNewsListOperation extends VelvanorHttpOperation {

	public static SubjectNewsListOperation create(String subjectId, int page) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		bodys.add(new TBasicNameValuePair("subject_id", subjectId));
		bodys.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		bodys.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		return new SubjectNewsListOperation("https://lb.music-service.example/music_manage/subject_json/subjectNewsListJson.json", bodys);
	}
	
	protected SubjectNewsListOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		JSONObject subjectPage = ro.getJSONObject("subject_news_page");
		// This endpoint uses the camelCase keys totalRow and totalPage. SubjectListOperation reads
		// total_record and total_page instead, so the two cannot share key constants.
		mTotalRow = Common.decodeJSONInt(subjectPage, "totalRow");
		mTotalPage = Common.decodeJSONInt(subjectPage, "totalPage");
		
		// The result stays null only when the list key is missing. A present but empty array
		// yields an empty list, which differs from SubjectListOperation's handling.
		ArrayList<NewsInfo> subjectNews = null;
		
		JSONArray list = Common.decodeJSONArray(subjectPage, "list");
		if (list != null) {
			subjectNews = new ArrayList<NewsInfo>();
			for (int i = 0; i < list.length(); i++) {
				// The cast assumes every element is a JSON object. Any other element type raises
				// ClassCastException, not JSONException.
				NewsInfo si = NewsInfo.decodeWithJSON(
						(JSONObject)list.get(i), false);
				if (si != null) {
					subjectNews.add(si);
				}
			}
		}

		return subjectNews;
	}

}
