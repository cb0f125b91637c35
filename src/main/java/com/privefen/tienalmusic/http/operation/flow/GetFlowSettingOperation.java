/*
 * Reads the user's popup-window setting for activity 1 and returns data.value as an integer.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFlowSettingOperation extends VelvanorHttpOperationNew {

	public static GetFlowSettingOperation create() {
	    // The activity id and setting name are fixed in the path. SetFlowSettingOperation writes
	    // this setting using the same activity id and name.
	    return new GetFlowSettingOperation("velvanor_manage/user_setting/get_user_setting?activity_id=" +"1&name=client_app_popup_window_enabled", 
				   null);
	}
	
	protected GetFlowSettingOperation(String activityUrl, List<INameValuePair> params) {
		super(activityUrl, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		return jObj.getJSONObject("data").getInt("value");
	}
}
