/*
 * Requests scenes around a coordinate. The factory packs the two coordinates and an optional range
 * into form pairs, and parseRespData stores the paging totals in the inherited counters before
 * decoding the whole reply into a MainYaoYiYaoResult.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.MainYaoYiYaoResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneYaoListOperation extends VelvanorHttpOperation {

	public static SceneYaoListOperation create(double latitude,double longitude,int range_size){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("site_coord_x",String.valueOf(latitude)));
		params.add(new TBasicNameValuePair("site_coord_y",String.valueOf(longitude)));
		// A range of 0 leaves out range_size entirely; any other value, negative included, is sent
		// as its decimal string.
		if(0 != range_size)params.add(new TBasicNameValuePair("range_size",String.valueOf(range_size)));
	    return new SceneYaoListOperation("https://api.musicapp.example/manage/scene_json/sceneShakeListJson.json",params);
	}
	
	protected SceneYaoListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		
		// The totals are read from the top level of the reply here, whereas the paged list
		// operations read them from a nested page object.
		mTotalRow = Common.decodeJSONInt(resp, "total_record");
		mTotalPage = Common.decodeJSONInt(resp, "total_page");
		
		return MainYaoYiYaoResult.decodeWithJSON(resp);
	}

}
