/*
 * Submits the answer a user picked for an interactive question, with the member id, the question,
 * the period and a mobile number. create adds the five form parameters and passes them to the
 * protected constructor. The reply is not decoded, and parseRespData gives back an empty string.
 */
package com.privefen.tienalmusic.http.operation.kangba.v2;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 康巴第二版 - 提交用户选择的答案
public class KangBaInteractAnswerOperation_v2 extends VelvanorHttpOperation {
	public static KangBaInteractAnswerOperation_v2 create(String optionId, String programId, String periodId, String phoneNumStr) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// The member id is taken from the application singleton at creation time, not when the
		// request is sent.
		params.add(new TBasicNameValuePair("member_id", VelvanorApplication.getApplication().getUserId_2()));
		// The parameter names differ from the argument names: optionId is sent as "answer" and
		// programId as "subject_id".
		params.add(new TBasicNameValuePair("answer", optionId));
		params.add(new TBasicNameValuePair("subject_id", programId));
		params.add(new TBasicNameValuePair("period_id", periodId));
		params.add(new TBasicNameValuePair("mobile", phoneNumStr));

		return new KangBaInteractAnswerOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_interaction_json/answerJson.json", params);
	}

	protected KangBaInteractAnswerOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return "";
	}
}
