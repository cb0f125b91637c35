/*
 * Orders a tone with an access token and then sets it for the user in the same background run. The
 * constructor puts the token, tone type, tone ID and a fixed product value into the request map.
 * It also keeps the first three in fields, because the follow-up UnicomSetUserCrbtOperation needs
 * them. That follow-up runs through startSync inside doRequestInBackground. The caller always
 * receives the order's decoded result; nothing from the set step changes it.
 */
package com.privefen.tienalmusic.http.unicom;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;

import java.util.HashMap;
import java.util.Map;

public class UnicomCrbtOrderByTokenOperation extends BaseHttpOperation {
	private Map<String, String> mParams = null;
	private String mAccessToken = null;
	private String mToneID = null;
	private int mToneType = 0;
	
	protected UnicomCrbtOrderByTokenOperation(String accessToken,int toneType,String toneID) {
		super(OPERATION_TYPE_U);
		mParams = new HashMap<String, String>();
		mParams.put("access_token", accessToken);
		mParams.put("toneType", String.valueOf(toneType));
		mParams.put("toneID", toneID);
		mParams.put("sP_ProductID", "7000100301");
		
		mAccessToken = accessToken;
		mToneType = toneType;
		mToneID = toneID;
	}

	@Override
	public OperationResult doRequestInBackground() {
		OpenPlatformProvider provider = new OpenPlatformProvider("http://api.10155.com/v1/ring/buyTone", OpenPlatformManager.createOpenConsumer(),
				mParams, VelvanorApplication.getApplication());
		String json = null;
		try {
			json = provider.doGet(mParams, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		OperationResult res = OperationResult.decodeUnicomCommonResult(json);
		
		// on success or error 400033, set the tone for the user, retrying once on a network error
		if (res.succ || (res.error != null && "400033".equals(res.error.code))) {
			// The tone type becomes the follow-up's boolean flag: 2 gives true, and any other
			// value, for example 1, gives false.
			UnicomSetUserCrbtOperation op = UnicomSetUserCrbtOperation.create(mAccessToken, mToneType == 2, mToneID);
			OperationResult setRes = op.startSync();
			// The retry builds a fresh operation instead of restarting op. Its result is
			// discarded, so a second failure does not reach the caller.
			if (setRes.isNetWorkError()) {
				op = UnicomSetUserCrbtOperation.create(mAccessToken, mToneType == 2, mToneID);
				op.startSync();
			}
		}
		
		return res;
	}

	@Override
	public void doRequestInBackgroundFinished(OperationResult result) {
		notifyOperationResult(result);
	}
	
	/**
	 * The factory forwards its arguments unchanged; the constructor builds the request map.
	 */
	public static UnicomCrbtOrderByTokenOperation create(String accessToken,int toneType,String toneID) {
		
		return new UnicomCrbtOrderByTokenOperation(accessToken,toneType,toneID);
	}
}
