/*
 * Subscribes to a product using a verification code sent earlier. create maps its three arguments
 * to request parameters. doRequestInBackground sends them by GET and decodes the common status.
 * doRequestInBackgroundFinished hands the result to listeners.
 */
package com.privefen.tienalmusic.http.unicom;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;

import java.util.HashMap;
import java.util.Map;

public class UnicomSubProductOperation extends BaseHttpOperation {
	
	private Map<String, String> mParams = null;
	
	protected UnicomSubProductOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}

	@Override
	public OperationResult doRequestInBackground()
	{
		String url = "http://api.10155.com/v1/product/subProductWithVCode";
		OpenPlatformProvider op = new OpenPlatformProvider(url, OpenPlatformManager.createOpenConsumer(), mParams, VelvanorApplication.getApplication());
		String result = null;
		try
		{
			result = op.doGet(mParams, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Exceptions are not reported directly. A null body goes to decodeUnicomCommonResult,
			// which turns it into the result.
			result = null;
		}
		return OperationResult.decodeUnicomCommonResult(result);
	}
	
	@Override
	public void doRequestInBackgroundFinished(OperationResult result)
	{
		notifyOperationResult(result);
	}
	
	public static UnicomSubProductOperation create(String token, String verifyCode, String productID)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The first argument, named token, is sent under the callNumber key, so callers must pass
		// the value the service expects for callNumber.
		params.put("callNumber", token);
		params.put("productId", productID);
		params.put("verifyCode", verifyCode);
		return new UnicomSubProductOperation(params);
	}

}
