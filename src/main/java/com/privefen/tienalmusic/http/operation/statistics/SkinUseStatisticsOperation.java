/*
 * Builds the request that reports use of a skin. It pairs the numeric skin id with the current
 * member id taken from the application object, then posts both to a skin-specific endpoint. The
 * reply is ignored and parsing yields an empty string.
 */
package com.privefen.tienalmusic.http.operation.statistics;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinUseStatisticsOperation extends VelvanorHttpOperation {
	public static SkinUseStatisticsOperation create(int skinId) {
		ArrayList<INameValuePair> bodys = new ArrayList<INameValuePair>();
		// The int is sent as decimal text, so create(12) puts "12" in the form.
		bodys.add(new TBasicNameValuePair("skin_id", String.valueOf(skinId)));
		// The member id is read once, when create runs. A request built before the user changes
		// keeps the earlier id.
		bodys.add(new TBasicNameValuePair("member_id", 
				VelvanorApplication.getApplication().getUserId_2()));
		return new SkinUseStatisticsOperation("https://lb.music-service.example/music_manage/statistics_json/skinSatisticsJson.json", bodys);
	}
	
	protected SkinUseStatisticsOperation(String urlString, List<INameValuePair> reqBodys) {
		super(urlString, reqBodys);
	}

	@Override
	protected Object parseRespData(JSONObject ro) throws JSONException {
		return "";
	}

}
