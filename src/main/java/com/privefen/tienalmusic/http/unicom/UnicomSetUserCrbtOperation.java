/*
 * Sets a tone for the user identified by an access token. create packs the tone id and a fixed
 * setting into a JSON string under the setting key. doRequestInBackground POSTs the parameter map.
 * doRequestInBackgroundFinished forwards the decoded result to listeners.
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

public class UnicomSetUserCrbtOperation extends BaseHttpOperation {
	
	private Map<String, String> mParams = null;
	
	protected UnicomSetUserCrbtOperation(Map<String, String> params) {
		super(OPERATION_TYPE_U);
		mParams = params;
	}

	@Override
	public OperationResult doRequestInBackground()
	{
		String url = "http://api.10155.com/v1/ringSetting/setTone";
		OpenPlatformProvider op = new OpenPlatformProvider(url, OpenPlatformManager.createOpenConsumer(), mParams, VelvanorApplication.getApplication());
		String result = null;
		try
		{
			// POST is used here, unlike the GET of the query operations.
			result = op.doPost(mParams, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any exception a null body goes to the String overload of
			// decodeUnicomCommonResult, which therefore decides the error result.
			result = null;
		}
		return OperationResult.decodeUnicomCommonResult(result);
	}
	
	@Override
	public void doRequestInBackgroundFinished(OperationResult result)
	{
		notifyOperationResult(result);
	}
	
	/**
	 * The crbt flag only changes toneType. Every other setting field is a fixed value.
	 */
	public static UnicomSetUserCrbtOperation create(String token, boolean crbt, String toneID)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
		params.put("operType", "1");
		JSONObject setting = new JSONObject();
		try {
			setting.put("settingID", "0000000000");
			setting.put("settingObjType", "1");
			setting.put("calling", "");
			setting.put("timeType", "0");
			setting.put("startTime", "0");
			setting.put("endTime", "0");
			// true sends "2" and false sends "0".
			setting.put("toneType", crbt?"2":"0");
			setting.put("toneID", toneID);
			// The setting key is added only after every put has succeeded. If a JSONException
			// occurs, the map holds just access_token and operType.
			params.put("setting", setting.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new UnicomSetUserCrbtOperation(params);
	}

}
