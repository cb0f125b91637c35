/*
 * Fetches one page of events, thirty per page, and turns the "event_page" object into a list of
 * EventInfo. It also stores the total record and page counts in the inherited mTotalRow and
 * mTotalPage. Callers move through the pages by calling create with successive page numbers.
 */
package com.privefen.tienalmusic.http.operation.event;

import com.privefen.tienalmusic.data.EventInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListOperation extends VelvanorHttpOperation {
	
	public static EventListOperation create(int page) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// For page 2 this sends current_page "2" and page_size "30". The page size is fixed here.
		params.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		params.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		return new EventListOperation("https://lb.velvanor.com/velvanor_manage/event_json/eventListJson.json", params);
	}

	protected EventListOperation(String baseUrl, List<INameValuePair> params) {
		super(baseUrl, params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		JSONObject jo = jObj.getJSONObject("event_page");
		// The totals are read from the server's reply, not counted from the list.
		mTotalRow = Common.decodeJSONInt(jo, "total_record");
		mTotalPage = Common.decodeJSONInt(jo, "total_page");
		JSONArray jListArray = Common.decodeJSONArray(jo, "list");
		// The result stays null when "list" is absent, so callers can tell that case apart from an
		// empty list.
		List<EventInfo> result = null;
		if(jListArray!=null) {
			result = new ArrayList<EventInfo>();
			for(int i=0;i<jListArray.length();i++) {
				// Each element is cast to JSONObject, so an element that is not an object throws
				// ClassCastException. Entries that decode to null are skipped.
				EventInfo ei = EventInfo.decodeWithJSON((JSONObject)jListArray.get(i), true);
				if(ei!=null) result.add(ei);
			}
		}
		
		return result;
	}

	

}
