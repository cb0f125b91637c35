/*
 * Fetches the detail of one subject by id and decodes it into a Subject. The factory sends the id
 * to a detail endpoint. Parsing unwraps the nested subject_info object and hands it to the Subject
 * decoder.
 */
package com.privefen.tienalmusic.http.operation.subject;

import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailOperation extends VelvanorHttpOperation {
	public static SubjectDetailOperation create(String subjectId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// The id is sent as given; the factory applies no empty or null check.
		bodys.add(new TBasicNameValuePair("subject_id", subjectId));
		return new SubjectDetailOperation("https://lb.music-service.example/music_manage/subject_json/subjectDetailsJson.json", bodys);
	}
	
	protected SubjectDetailOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		// getJSONObject throws JSONException when subject_info is absent or is not an object, and
		// that exception leaves this method. The false flag differs from the true that
		// SubjectListOperation passes for each list entry.
		return Subject.decodeWithJSON(ro.getJSONObject("subject_info"), false);
	}

}
