/*
 * Looks up one singer's details by id. create sends the id as the only parameter, and
 * parseRespData decodes the singer_info object of the reply into a SingerDetailsInfo.
 */
package com.privefen.tienalmusic.http.operation.singer;

import com.privefen.tienalmusic.data.SingerDetailsInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手信息接口
 */
public class SingerInformationOperation extends VelvanorHttpOperation {

	public static SingerInformationOperation create(String singerId) {
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
		nameValuePairs.add(new TBasicNameValuePair("id", singerId));
		String uri = "https://lb.musicapp.example/music_manage/singer_json/singerDetailsJson.json";
		return new SingerInformationOperation(uri, nameValuePairs);
	}

	protected SingerInformationOperation(String uri,
			List<INameValuePair> nameValuePairs) {
		super(uri, nameValuePairs);
	}

	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		SingerDetailsInfo results = null;
		// With org.json, getJSONObject throws JSONException when singer_info is absent or is not
		// an object, so such a reply fails parsing instead of returning null.
		JSONObject subObj = jObj.getJSONObject("singer_info");
		if (subObj != null) {
			results = SingerDetailsInfo.decodeJSON(subObj);
		}
		return results;
	}
}
