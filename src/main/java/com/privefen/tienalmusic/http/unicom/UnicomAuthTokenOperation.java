/*
 * Exchanges a call number and code for a token. The factory builds a two-entry parameter map, and
 * the background hook sends it as a GET through an OpenPlatformProvider. The response is parsed
 * once into a JSONObject and decoded as the common result envelope. On success, the nested token
 * object becomes the result data and its JSON text is saved through VelvanorPreferencesSetting.
 * Each failure stage has its own error: NETWORK_ERROR when the request throws, UNKWON_ERROR for an
 * empty body, JSON_ERROR for malformed JSON.
 */
package com.privefen.tienalmusic.http.unicom;

import android.text.TextUtils;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomAuthTokenOperation extends BaseHttpOperation {
	private Map<String, String> mParams = null;

	protected UnicomAuthTokenOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}

	@Override
	public OperationResult doRequestInBackground() {
		OpenPlatformProvider provider = new OpenPlatformProvider("http://api.10155.com/v1/token/codeAuthToken", OpenPlatformManager.createOpenConsumer(),
				mParams, VelvanorApplication.getApplication());
		String json = null;
		try {
			json = provider.doGet(mParams, false);
		} catch (Exception e) {
			e.printStackTrace();
			return OperationResult.errorResult(OperationResult.NETWORK_ERROR);
		}
		
		// This rejects both null and empty bodies, so the parser never receives an empty string.
		if (TextUtils.isEmpty(json)) {
			return OperationResult.errorResult(OperationResult.UNKWON_ERROR);
		}
		
		try {
			JSONObject obj = new JSONObject(json);
			OperationResult res = OperationResult.decodeUnicomCommonResult(obj);
			// A success envelope without a token key makes getJSONObject throw. That drops to
			// JSON_ERROR even though the server reported success.
			if (res.succ) {
				JSONObject jsonToken = obj.getJSONObject("token");
				res.data = UnicomAuthToken.decodeWithJSON(jsonToken);
				// The raw token JSON is stored, not the decoded object, and only on success. A
				// failed call leaves any previously saved token untouched.
				VelvanorPreferencesSetting.getInstance().saveUnicomAuthToken(jsonToken.toString());
			}
			return res;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return OperationResult.errorResult(OperationResult.JSON_ERROR);
	}

	@Override
	public void doRequestInBackgroundFinished(OperationResult result) {
		notifyOperationResult(result);
	}
	
	public static UnicomAuthTokenOperation create(String accountId,String vcode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("callNumber", accountId);
		params.put("verifyCode", vcode);
		return new UnicomAuthTokenOperation(params);
	}
}
