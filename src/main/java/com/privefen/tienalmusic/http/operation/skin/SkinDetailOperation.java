/*
 * Fetches one skin's details by numeric id and decodes the skinEntity object of the reply with
 * SkinInfo's detail decoder; no paging fields are set.
 */
package com.privefen.tienalmusic.http.operation.skin;

import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤详情接口
 */
public class SkinDetailOperation extends VelvanorHttpOperation {
	
	public static SkinDetailOperation create(int skinId) {
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
        nameValuePairs.add(new TBasicNameValuePair("id", String.valueOf(skinId)));
        String uri = "https://lb.musicapp.example/music_manage/skin_json/detailJson.json";
		return new SkinDetailOperation(uri, nameValuePairs);
	}

	protected SkinDetailOperation(String uri,
			List<INameValuePair> nameValuePairs) {
		super(uri, nameValuePairs);
	}
	
	protected Object parseRespData(JSONObject jObj) 
			throws JSONException{
        // getJSONObject throws JSONException when skinEntity is missing, so such a reply fails
        // parsing before it reaches the decoder.
        JSONObject skinObj = jObj.getJSONObject("skinEntity");
        return SkinInfo.decodeWithJSONForDetail(skinObj);
    }

}
