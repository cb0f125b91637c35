/*
 * Pages through the skin catalogue. create sends the page number and the app's version code.
 * parseRespData reads total_record and total_page from skin_page, then decodes each list entry
 * with SkinInfo's list decoder rather than the detail decoder that SkinDetailOperation uses.
 */
package com.privefen.tienalmusic.http.operation.skin;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤列表接口
 */
public class SkinListOperation extends VelvanorHttpOperation {
	
	public static SkinListOperation create(int page) {
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
		nameValuePairs.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		// The version code goes with every request. No page_size is sent, so the page length is
		// left to the server.
		nameValuePairs.add(new TBasicNameValuePair("version", VelvanorApplication.getApplication().getVersionCode()));
        String uri = "https://lb.musicapp.example/music_manage/skin_json/indexJson.json";
		return new SkinListOperation(uri, nameValuePairs);
	}
	
	protected SkinListOperation(String uri,
			List<INameValuePair> nameValuePairs) {
		super(uri, nameValuePairs);
	}
	
	protected Object parseRespData(JSONObject jObj) 
			throws JSONException{
		ArrayList<SkinInfo> results = null;
		jObj = jObj.getJSONObject("skin_page");
		mTotalRow = Common.decodeJSONInt(jObj, "total_record");
		mTotalPage = Common.decodeJSONInt(jObj, "total_page");
		JSONArray jArray = Common.decodeJSONArray(jObj, "list");
		// No list array gives a null result. Entries that decode to null are dropped, and any
		// entry that is not a JSON object fails the cast.
		if(jArray != null) {
			results = new ArrayList<SkinInfo>();
			for(int i=0; i<jArray.length(); i++) {
				JSONObject jTempObj = (JSONObject) jArray.get(i);
				SkinInfo skinInfo = SkinInfo.decodeWithJSON(jTempObj);
				if(skinInfo != null) {
					results.add(skinInfo);
				}
			}
		}
        return results;
    }

}
