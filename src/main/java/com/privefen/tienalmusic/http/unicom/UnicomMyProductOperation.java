/*
 * Lists the products the token's owner has subscribed to. The factory sends only the access token,
 * and the background hook requests it as a GET through an OpenPlatformProvider. It decodes the
 * common envelope and, on success, converts each subedProducts element with
 * UnicomProductInfo.decodeWithJson. A request exception gives NETWORK_ERROR, an empty body gives
 * UNKWON_ERROR, and any JSON failure gives JSON_ERROR.
 */
package com.privefen.tienalmusic.http.unicom;

import android.text.TextUtils;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.UnicomProductInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnicomMyProductOperation extends BaseHttpOperation {
	private Map<String, String> mParams = null;

	protected UnicomMyProductOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}

	@Override
	public OperationResult doRequestInBackground() {
		OpenPlatformProvider provider = new OpenPlatformProvider("http://api.10155.com/v1/product/qrySubedProducts", OpenPlatformManager.createOpenConsumer(),
				mParams, VelvanorApplication.getApplication());
		String json = null;
		try {
			json = provider.doGet(mParams, false);
		} catch (Exception e) {
			e.printStackTrace();
			return OperationResult.errorResult(OperationResult.NETWORK_ERROR);
		}
		
		// This check covers both null and empty bodies, so parsing never sees an empty string.
		if (TextUtils.isEmpty(json)) {
			return OperationResult.errorResult(OperationResult.UNKWON_ERROR);
		}
	
		try {
			JSONObject obj = new JSONObject(json);
			OperationResult res = OperationResult.decodeUnicomCommonResult(obj);
			// Product parsing happens only on success; a failure envelope passes through
			// untouched.
			if (res.succ) {
				JSONArray arr = Common.decodeJSONArray(obj, "subedProducts");
				// When the array is empty, res.data is not assigned here, so a success need not
				// carry a list.
				if (arr.length() > 0) {
					ArrayList<UnicomProductInfo> sets = new ArrayList<UnicomProductInfo>();
					// A malformed element throws JSONException and replaces the whole result with
					// JSON_ERROR.
					for (int i=0;i<arr.length();i++) {
						JSONObject itemObj = arr.getJSONObject(i);
						UnicomProductInfo item = UnicomProductInfo.decodeWithJson(itemObj);
						sets.add(item);
					}
					
					res.data = sets;
				}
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
	
	/**
	 * There is no paging parameter, so the whole list comes back in one request.
	 */
	public static UnicomMyProductOperation create(String accessToken) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		return new UnicomMyProductOperation(params);
	}
}
