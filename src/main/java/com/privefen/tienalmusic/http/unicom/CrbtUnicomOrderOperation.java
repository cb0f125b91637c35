/*
 * Sends a tone order that carries a verification code. A static factory builds the parameter map
 * from the caller's values and passes it to the protected constructor. The background hook sends
 * the map as a GET through an OpenPlatformProvider and decodes the response as the common result
 * envelope, with no extra payload. The finished hook forwards that result unchanged to
 * notifyOperationResult.
 */
package com.privefen.tienalmusic.http.unicom;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;

import java.util.HashMap;
import java.util.Map;

public class CrbtUnicomOrderOperation extends BaseHttpOperation {
	private Map<String, String> mParams = null;

	protected CrbtUnicomOrderOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}

	/**
	 * A thrown exception is printed and swallowed, so json stays null and decodeUnicomCommonResult
	 * is called with null; whatever it returns for that input becomes the result.
	 */
	@Override
	public OperationResult doRequestInBackground() {
		OpenPlatformProvider provider = new OpenPlatformProvider("http://api.10155.com/v1/ring/buyToneWithVCode", OpenPlatformManager.createOpenConsumer(),
				mParams, VelvanorApplication.getApplication());
		String json = null;
		try {
			json = provider.doGet(mParams, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return OperationResult.decodeUnicomCommonResult(json);
	}

	@Override
	public void doRequestInBackgroundFinished(OperationResult result) {
		notifyOperationResult(result);
	}
	
	/**
	 * toneType is sent as its decimal string, for example 2 becomes "2", and a fixed sP_ProductID
	 * is added next to the caller's values.
	 */
	public static CrbtUnicomOrderOperation create(String accountId,int toneType,String toneID,String vcode){
		Map<String, String> params = new HashMap<String, String>();
		params.put("callNumber", accountId);
		params.put("toneType", String.valueOf(toneType));
		params.put("toneID", toneID);
		params.put("sP_ProductID", "7000100301");
		params.put("verifyCode", vcode);
		return new CrbtUnicomOrderOperation(params);
	}
	
}
