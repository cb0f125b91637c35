/*
 * Places a free tone order keyed by call number and a fixed productId. If the order succeeds or
 * returns code 400033, the code reads freeToneId from the response and sets that tone through
 * UnicomSetUserCrbtOperation. The set step retries once on a network error. The tone set for the
 * user is the one the server returns, not the toneID passed in. The caller receives the order's
 * decoded result whatever happens in the set step.
 */
package com.privefen.tienalmusic.http.unicom;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomFreeCrbtOrderOperation extends BaseHttpOperation {
	private Map<String, String> mParams = null;
	/**
	 * The access token is not part of the free order request. It is kept only for the follow-up
	 * set-tone call.
	 */
	private String mAccessToken = null;
	private String mToneID = null;
	private int mToneType = 0;
	
	protected UnicomFreeCrbtOrderOperation(String accessToken,String callNumber,String toneID) {
		super(OPERATION_TYPE_U);
		mParams = new HashMap<String, String>();
		mParams.put("callNumber", callNumber);
		mParams.put("toneID", toneID);
		mParams.put("productId", "0000001845");
		
		mAccessToken = accessToken;
		mToneID = toneID;
	}

	@Override
	public OperationResult doRequestInBackground() {
		OpenPlatformProvider provider = new OpenPlatformProvider("http://api.10155.com/v1/ring/buyToneFree", OpenPlatformManager.createOpenConsumer(),
				mParams, VelvanorApplication.getApplication());
		String json = null;
		try {
			json = provider.doGet(mParams, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		OperationResult res = OperationResult.decodeUnicomCommonResult(json);
		
		// on success or error 400033, set the returned free tone for the user, retrying once on a network error
		if (res.succ || (res.error != null && "400033".equals(res.error.code))) {
			try {
				// The raw body is parsed again because only its string form was decoded above. A
				// missing freeToneId throws JSONException, which skips the set step and leaves res
				// unchanged.
				String toneID = new JSONObject(json).getString("freeToneId");
				UnicomSetUserCrbtOperation op = UnicomSetUserCrbtOperation.create(mAccessToken, mToneType == 2, toneID);
				OperationResult setRes = op.startSync();
				if (setRes.isNetWorkError()) {
					op = UnicomSetUserCrbtOperation.create(mAccessToken, mToneType == 2, toneID);
					op.startSync();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}

	@Override
	public void doRequestInBackgroundFinished(OperationResult result) {
		notifyOperationResult(result);
	}
	
	public static UnicomFreeCrbtOrderOperation create(String accessToken,String callNumber,String toneID) {
		return new UnicomFreeCrbtOrderOperation(accessToken,callNumber,toneID);
	}
}
