/*
 * Requests the detail of one cooperation entry by id and decodes the reply's cooperation_info
 * object into a Partner.
 */
package com.privefen.tienalmusic.http.operation.partner;

import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerDetailOperation extends VelvanorHttpOperation {

	public static PartnerDetailOperation create(String cooperationId) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		
		httpParams.add(new TBasicNameValuePair("cooperation_id", cooperationId));
		
		return new PartnerDetailOperation("https://api.example/velvanor_manage/cooperation_json/cooperationDetailJson.json", httpParams);
	}
	
	protected PartnerDetailOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// org.json's getJSONObject throws JSONException when the key is absent or is not an
		// object, and that exception leaves this method through its throws clause.
		JSONObject respData = jsonObject.getJSONObject("cooperation_info");
		// The detail decode passes false, whereas the partner list passes true for each entry.
		return Partner.decodeWithJSON(respData,false);
	}

}
