/*
 * Reads one integer gate value from a fixed settings path that takes no arguments and returns
 * data.value.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowGateOperation extends VelvanorHttpOperationNew {

	public static FlowGateOperation create() {
	    List<INameValuePair> params = new ArrayList<INameValuePair>();
		// The path ends with "?" and carries no query, and the parameter list is empty.
		return new FlowGateOperation("velvanor_manage/setting/liuliangprojectgatingdata?", params);
	}
	
	protected FlowGateOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jobj) throws JSONException {
		// This throws JSONException if "data" is missing or "value" is not a number. The int is
		// boxed to Integer.
		return jobj.getJSONObject("data").getInt("value");
	}
}
