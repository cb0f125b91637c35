/*
 * Builds a request for version information and turns its response into a version object. create
 * fixes the only query parameter, "channel", at 0 and pairs it with the version endpoint.
 * parseRespData then receives the response's data object and decodes its nested "version_info"
 * object through VersionInfo.decodeWithJSON.
 */
package com.privefen.tienalmusic.http.operation.version;

import com.privefen.tienalmusic.data.VersionInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoOperation extends VelvanorHttpOperation {
	public static VersionInfoOperation create(){
		List<INameValuePair> params= new ArrayList<INameValuePair>();
		
		// String.valueOf(0) yields "0", because every request parameter is a name-value pair of
		// strings.
		params.add(new TBasicNameValuePair("channel", String.valueOf(0)));
		
		return new VersionInfoOperation(
				"https://lb.mediaservice.example/media_manage/version_json/versionInfoJson.json",
				params);
	}

	protected VersionInfoOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject dataJson) throws JSONException  {
		JSONObject verJs = dataJson.getJSONObject("version_info");
		if (verJs == null)
			return null;
		return VersionInfo.decodeWithJSON(verJs);
	}

}
