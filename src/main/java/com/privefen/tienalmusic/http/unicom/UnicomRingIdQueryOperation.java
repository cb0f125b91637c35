/*
 * Looks up one ring by its id and hands back the decoded ring. The constructor is protected, so
 * outside code builds an instance through create, which puts the id into a one-entry parameter
 * map. doRequestInBackground sends that map as a GET and turns the reply into an OperationResult.
 * doRequestInBackgroundFinished then passes the result on through notifyOperationResult.
 */
package com.privefen.tienalmusic.http.unicom;

import android.text.TextUtils;

import com.ailk.openplatform.entitys.OpenPlatformProvider;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.logic.OpenPlatformManager;
import com.privefen.tienalmusic.tools.Common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通通过ringId查询铃音接口<br>
 */
public class UnicomRingIdQueryOperation extends BaseHttpOperation {
	
	private Map<String, String> mParams = null;
	
	protected UnicomRingIdQueryOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}

	@Override
	public OperationResult doRequestInBackground()
	{
		String url = "http://api.10155.com/v1/ring/qryRingById";
		OpenPlatformProvider op = new OpenPlatformProvider(url, OpenPlatformManager.createOpenConsumer(), mParams, VelvanorApplication.getApplication());
		String result = null;
		try
		{
			// Every exception from the request, whatever its kind, becomes NETWORK_ERROR, so the
			// body is never parsed after a failure.
			result = op.doGet(mParams, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			return OperationResult.errorResult(OperationResult.NETWORK_ERROR);
		}
		// A null or empty body gives UNKWON_ERROR instead of a parse attempt.
		if(!TextUtils.isEmpty(result))
		{
			try {
				JSONObject decodeResult = new JSONObject(result);
				OperationResult ret = OperationResult.decodeUnicomCommonResult(decodeResult);
				// If the status is not successful, or Common.isJSONAvailable rejects the ring key,
				// ret.data keeps whatever decodeUnicomCommonResult set, so callers should not
				// assume it holds a VelvanorToneInfo.
				if(ret.succ && Common.isJSONAvailable(decodeResult, "ring"))
				{
					ret.data = VelvanorToneInfo.decodeUnicomRing(decodeResult.getJSONObject("ring"));
				}
				return ret;
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed body or a malformed ring object both end up here as JSON_ERROR.
				return OperationResult.errorResult(OperationResult.JSON_ERROR);
			}
		}
		else
		{
			return OperationResult.errorResult(OperationResult.UNKWON_ERROR);
		}
	}
	
	@Override
	public void doRequestInBackgroundFinished(OperationResult result)
	{
		notifyOperationResult(result);
	}
	
	public static UnicomRingIdQueryOperation create(String ringId)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("ringId", ringId);
		return new UnicomRingIdQueryOperation(params);
	}

}
