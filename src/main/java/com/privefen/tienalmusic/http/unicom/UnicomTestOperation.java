/*
 * Runs a ring-list query and shows the raw response text in a short Toast. Neither create overload
 * builds a full query: one sends ringName and singerName, the other sends a single songId. The
 * response string is kept in mResult between the background step and the finished step.
 */
package com.privefen.tienalmusic.http.unicom;

import android.widget.Toast;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 联通测试操作<br>
 */
public class UnicomTestOperation extends BaseHttpOperation {
	
	private Map<String, String> mParams = null;
	/**
	 * The raw body, written by doRequestInBackground and read by doRequestInBackgroundFinished. It
	 * stays null if the request throws.
	 */
	private String mResult = null;
	
	protected UnicomTestOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}

	@Override
	public OperationResult doRequestInBackground()
	{
		String url = "http://api.10155.com/v1/ring/qryRings";
		OpenPlatformProvider op = new OpenPlatformProvider(url, OpenPlatformManager.createOpenConsumer(), mParams, VelvanorApplication.getApplication());
		try
		{
			mResult = op.doGet(mParams, false);
			// The whole body is logged at error level.
			VelvanorLog.e(null, "result:" + mResult);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// null is always returned, so no OperationResult reaches listeners and
		// notifyOperationResult is never called.
		return null;
	}
	
	@Override
	public void doRequestInBackgroundFinished(OperationResult result)
	{
		// Nothing is shown after a failed request.
		if(mResult != null)
		{
			Toast.makeText(VelvanorApplication.getApplication(), mResult, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static UnicomTestOperation create(String ringName, String singerName)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("ringName", ringName);
		params.put("singerName", singerName);
		return new UnicomTestOperation(params);
	}
	
	public static UnicomTestOperation create(String ringid)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The argument is named ringid but is sent under the songId key.
		params.put("songId", ringid);
		return new UnicomTestOperation(params);
	}

}
