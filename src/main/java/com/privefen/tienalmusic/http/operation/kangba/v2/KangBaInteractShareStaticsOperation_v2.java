/*
 * Records a share event for statistics. It sends the current user's id, a module type and a data
 * id. create fixes this set of parameters. The response is not decoded, and parseRespData returns
 * an empty string, so callers get no data back from the parse.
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

// 互动分享统计
public class KangBaInteractShareStaticsOperation_v2 extends VelvanorHttpOperation {
	public static KangBaInteractShareStaticsOperation_v2 create(int moduleType, String dataId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("login_type", "10"));
		params.add(new TBasicNameValuePair("user_id", VelvanorApplication.getApplication().getUserId_2()));
		// The module type is sent as a decimal string, so 3 becomes "3".
		params.add(new TBasicNameValuePair("module_type", String.valueOf(moduleType)));
		// The dataId argument is sent under the parameter name "title", not under an id name.
		params.add(new TBasicNameValuePair("title", dataId));

		return new KangBaInteractShareStaticsOperation_v2(
				"https://api.songapp.example/app_manage/kbtv_final_json/recordShareLogJson.json", params);
	}

	protected KangBaInteractShareStaticsOperation_v2(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		return "";
	}
}
