/*
 * Asks the server to send a login code to a phone number. The factory places the number under
 * callNumber, and the background hook sends it as a GET through an OpenPlatformProvider. The
 * decoded common envelope is handed to notifyOperationResult.
 */
package com.privefen.tienalmusic.http.unicom;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;

import java.util.HashMap;
import java.util.Map;

public class UnicomLoginSmsCodeOperation extends BaseHttpOperation {
	private Map<String, String> mParams = null;

	protected UnicomLoginSmsCodeOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}

	/**
	 * Exceptions leave json null, and decodeUnicomCommonResult decides the outcome for that case.
	 */
	@Override
	public OperationResult doRequestInBackground() {
		OpenPlatformProvider provider = new OpenPlatformProvider("http://api.10155.com/v1/verifyCode/sendLoginCode", OpenPlatformManager.createOpenConsumer(),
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
	 * A single parameter is sent; no other keys are added.
	 */
	public static UnicomLoginSmsCodeOperation create(String phoneNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("callNumber", phoneNum);
		return new UnicomLoginSmsCodeOperation(params);
	}
}
