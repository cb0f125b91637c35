/*
 * Requests the sign_page_data path with no parameters and turns the response's "data" object into
 * a SignInfo through SignInfo.decodeWithJSON, which becomes the parsed result.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.data.SignInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignPageOperation extends VelvanorHttpOperationNew {
	
	/**
	 * 获取签到专题页数据（专题内容信息和签到信息）
	 * @param userId
	 * @return
	 */
	public static SignPageOperation create(String userId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		final StringBuffer strUrl = new StringBuffer("velvanor_manage/sign/sign_page_data?");
		return new SignPageOperation(strUrl.toString(), params);
	}
	
	protected SignPageOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		// The "data" object must be present, because org.json throws JSONException otherwise, so
		// decodeWithJSON is only reached with a real object.
		return SignInfo.decodeWithJSON(json.getJSONObject("data"));
	}

}
