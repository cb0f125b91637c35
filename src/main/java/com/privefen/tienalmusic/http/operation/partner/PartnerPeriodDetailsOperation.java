/*
 * Requests the detail of one cooperation period by id and decodes the reply's
 * cooperation_period_info object into a PartnerPeriods.
 */
package com.privefen.tienalmusic.http.operation.partner;

import com.privefen.tienalmusic.data.PartnerPeriods;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerPeriodDetailsOperation extends VelvanorHttpOperation {

	public static PartnerPeriodDetailsOperation create(String periodId) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("period_id", periodId));

		return new PartnerPeriodDetailsOperation("https://api.example/velvanor_manage/cooperation_json/cooperationPeriodDetailJson.json", httpParams);
	}
	
	protected PartnerPeriodDetailsOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// Starts from an empty PartnerPeriods so the method has an object to return when the
		// decode step is not reached. When the decode step is reached, its result replaces this
		// object, even if that result is null.
		PartnerPeriods partnerPeriods = new PartnerPeriods();
		JSONObject respData = jsonObject.getJSONObject("cooperation_period_info");
		if (respData != null) {
			partnerPeriods = PartnerPeriods.decodeWithJSON(respData,true);
		}
		return partnerPeriods;
	}

}
