/*
 * Requests the details of a single event by id and decodes the "event_info" object into an
 * EventInfo. The inherited paging counters are set to one because the reply holds exactly one
 * record.
 */
package com.privefen.tienalmusic.http.operation.event;

import com.privefen.tienalmusic.data.EventInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailOperation extends VelvanorHttpOperation {
	
	public static EventDetailOperation create(String eventId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("event_id", eventId));
		return new EventDetailOperation("https://lb.velvanor.com/velvanor_manage/event_json/eventDetailsJson.json", params);
	}

	protected EventDetailOperation(String baseUrl, List<INameValuePair> params) {
		super(baseUrl, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		// getJSONObject throws JSONException if "event_info" is missing or is not an object, so
		// parsing fails instead of returning null.
		JSONObject jInfo = jObj.getJSONObject("event_info");
		mTotalRow = mTotalPage = 1;
		// false is passed for the second flag here, while the list request passes true for each
		// list entry.
		return EventInfo.decodeWithJSON(jInfo, false);
	}

	

}
