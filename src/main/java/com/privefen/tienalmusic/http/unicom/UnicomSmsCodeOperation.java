/*
 * Asks the remote service to send a verification code by SMS to a phone number. create assembles
 * callNumber, verifyType and an optional verifyParam. doRequestInBackground sends them by GET.
 * doRequestInBackgroundFinished passes the decoded result to listeners.
 */
package com.privefen.tienalmusic.http.unicom;

import android.text.TextUtils;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;

import java.util.HashMap;
import java.util.Map;

public class UnicomSmsCodeOperation extends BaseHttpOperation
{
	/**
	 * These constants are the values meant for create's verifyType argument. They are sent as
	 * decimal strings, for example OPEN_CRBT becomes "10001".
	 */
	public final static int CANCEL_CRBT 		= 10002; // 退订短信
	public final static int OPEN_CRBT 		= 10001; // 开通短信
	public final static int ORDER_CRBT 		= 10010; // 短信点播
	public final static int ORDER_GOOD 		= 10021; // 订购短信
	public final static int CANCEL_ORDER_GOOD 	= 10022; // 退订短信
	public final static int PAY_GOOD 			= 10023; // 代扣短信
	public final static int QUERY_DOWN_URL 	= 10031; // 获取下载url
	
	private Map<String, String> mParams = null;
	
	protected UnicomSmsCodeOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}
	
	public static UnicomSmsCodeOperation create(String callNumber, int verifyType, String verifyParam)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("callNumber", callNumber);
		params.put("verifyType", String.valueOf(verifyType));
		// A null or empty verifyParam is left out of the request entirely rather than sent as an
		// empty value.
		if(!TextUtils.isEmpty(verifyParam))
		{
			params.put("verifyParam", verifyParam);
		}
		return new UnicomSmsCodeOperation(params);
	}

	@Override
	public OperationResult doRequestInBackground()
	{
		String url = "http://api.10155.com/v1/verifyCode/sendVerifyCode";
		OpenPlatformProvider op = new OpenPlatformProvider(url, OpenPlatformManager.createOpenConsumer(), mParams, VelvanorApplication.getApplication());
		String result = null;
		try
		{
			// The same parameter map serves both as the provider's parameters and as the query
			// sent.
			result = op.doGet(mParams, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed request leaves result null, and decodeUnicomCommonResult builds the failure
			// result from that.
			result = null;
		}
		return OperationResult.decodeUnicomCommonResult(result);
	}
	
	@Override
	public void doRequestInBackgroundFinished(OperationResult result)
	{
		notifyOperationResult(result);
	}
	
}
