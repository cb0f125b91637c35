/*
 * Builds a guest-list request that sends only the current language. Its parser never reads the
 * response body, so the parsed result is null whatever the server returns.
 */
package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestsListOperation extends VelvanorHttpOperation{

	public static GuestsListOperation create(){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// Language is the only parameter; no page, member or guest identifier is sent.
		param.add(new TBasicNameValuePair("language", String.valueOf(VelvanorApplication.mLanguage)));
    	return new GuestsListOperation("https://lb.service.example/app_manage/living_json/guestsListJson.json", param);
	}
	
	protected GuestsListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		return null;
	}
	
	

	
}
