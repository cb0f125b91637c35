/*
 * Builds a request for the detail of one ticket record, sending the given id as the "cd_id"
 * parameter, and hands the whole response object to TicketRecordResult for decoding. Instances are
 * built through the static create method, since the constructor is protected.
 */
package com.privefen.tienalmusic.http.operation.event;

import com.privefen.tienalmusic.data.TicketRecordResult;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyTicketRecordDetailOperation extends VelvanorHttpOperation {
	
	public static BuyTicketRecordDetailOperation create(String id) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("cd_id", id));
		return new BuyTicketRecordDetailOperation("https://lb.velvanor.com/velvanor_manage/event_json/cdDetailsJson.json", params);
	}

	protected BuyTicketRecordDetailOperation(String baseUrl, List<INameValuePair> params) {
		super(baseUrl, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		
		// The full response object is passed rather than a nested field, so TicketRecordResult
		// decides which keys to read.
		return TicketRecordResult.decodeWithJSON(jObj);
	}

	

}
