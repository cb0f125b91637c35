/*
 * Requests notification entries for one location and decodes the data array through MainTipInfo.
 * The location is carried in the query string of the relative path given to
 * VelvanorHttpOperationNew, so the parameter list stays empty.
 */
package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.data.MainTipInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTipOperation extends VelvanorHttpOperationNew{


	public static MainTipOperation create(String loc){
		List<INameValuePair> param = new ArrayList<INameValuePair>();

		StringBuffer strBuf = new StringBuffer("clientnotify/get/list");
		strBuf.append("?location=");
		// loc is appended without encoding, so callers must pass a value already safe inside a
		// query string.
		strBuf.append(loc);

    	return new MainTipOperation(strBuf.toString(), param);
	}
	
	protected MainTipOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		// getJSONArray throws JSONException when data is missing or is not an array.
		JSONArray tiparr=json.getJSONArray("data");
		return MainTipInfo.decodeWithJSON(tiparr);
	}
	
}
