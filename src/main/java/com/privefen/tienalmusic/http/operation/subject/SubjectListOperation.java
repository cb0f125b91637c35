/*
 * Loads one page of subjects. The factory sends the page number with a fixed page size of 30.
 * Parsing reads the nested subject_page object, stores its record and page totals on the
 * operation, and decodes each list entry into a Subject. Entries whose decode returns null are
 * skipped.
 */
package com.privefen.tienalmusic.http.operation.subject;

import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListOperation extends VelvanorHttpOperation {

	public static SubjectListOperation create(int page) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// The page number is sent as decimal text. For example, create(2) posts current_page "2"
		// with page_size "30".
		bodys.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		bodys.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		return new SubjectListOperation("https://lb.music-service.example/music_manage/subject_json/subjectListJson.json", bodys);
	}
	
	protected SubjectListOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		JSONObject jr = ro.getJSONObject("subject_page");
		 
		// The paging totals are stored before the list is checked, so they are set even when the
		// method returns null.
		mTotalRow = Common.decodeJSONInt(jr, "total_record");
		mTotalPage = Common.decodeJSONInt(jr, "total_page");
		JSONArray list = Common.decodeJSONArray(jr, "list");
		if (list == null) return null;
		
		// The result list is only created when the array has entries. An empty array therefore
		// gives null, the same as a missing one, rather than an empty list.
		ArrayList<Subject> subjects = null;
		if (list.length() > 0) {
			subjects = new ArrayList<Subject>();
		}
		
		for (int i = 0; i < list.length(); i++) {
			// Each entry must be a JSON object, otherwise getJSONObject throws. The true flag is
			// the list-mode variant of the decoder that SubjectDetailOperation calls with false.
			Subject sj = Subject.decodeWithJSON(list.getJSONObject(i), true);
			if (sj != null) {
				subjects.add(sj);
			}
		}
		
		return subjects;
	}

}
