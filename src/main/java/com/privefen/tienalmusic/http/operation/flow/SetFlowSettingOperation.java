/*
 * Saves the popup-window setting for activity 1 by putting the today and next show values into the
 * query string. It returns data.value as an integer.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置抢免流量会场弹窗时间
 */
public class SetFlowSettingOperation extends VelvanorHttpOperationNew {

	public static SetFlowSettingOperation create(String todayshow,
			String nextshow) {
		StringBuffer buffer = new StringBuffer(
				"velvanor_manage/user_setting/save_user_setting?activity_id="
						+ "1&name=client_app_popup_window_enabled");
		// todayshow and nextshow are appended as given. For "1" and "0", the query ends with
		// &today_show=1&next_show=0.
		buffer.append("&today_show=").append(todayshow)
				.append("&next_show=").append(nextshow);

		// No parameter list is passed, so everything travels in the path.
		return new SetFlowSettingOperation(buffer.toString(), null);
	}

	protected SetFlowSettingOperation(String activityUrl,
			List<INameValuePair> params) {
		super(activityUrl, params);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		return jObj.getJSONObject("data").getInt("value");
	}
}
