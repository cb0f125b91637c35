/*
 * Fetches the detail of one subject period and decodes it into a SubjectPeriods. The factory posts
 * the period id to a detail endpoint. Parsing starts from an empty SubjectPeriods, then replaces
 * it with the object decoded from the nested subject_periods_detail entry. Whatever the decoder
 * returns, null included, becomes the result.
 */
package com.privefen.tienalmusic.http.operation.subject;

import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectPeriodDetailsOperation extends VelvanorHttpOperation {
	public static SubjectPeriodDetailsOperation create(String periodId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// The period id is sent unchanged under period_id.
		bodys.add(new TBasicNameValuePair("period_id", periodId));
		return new SubjectPeriodDetailsOperation("https://lb.music-service.example/music_manage/subject_json/subjectPeriodsDetailJson.json", bodys);
	}
	
	protected SubjectPeriodDetailsOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		// This default is returned only if the nested object is null; otherwise the decoded value
		// below replaces it.
		SubjectPeriods periods = new SubjectPeriods();
		
		// A missing or non-object subject_periods_detail makes getJSONObject throw JSONException,
		// which propagates to the caller of this method.
		JSONObject pj = ro.getJSONObject("subject_periods_detail");
		if (pj != null) {
			// The decoder is called with true here.
			periods = SubjectPeriods.decodeWithJSON(pj, true);
		}
		
		return periods;
	}

}
