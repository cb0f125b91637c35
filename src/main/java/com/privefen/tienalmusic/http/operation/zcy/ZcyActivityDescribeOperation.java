/*
 * Builds the request that fetches activity intro data: a fixed endpoint with type=1, whose JSON
 * response root is decoded into a ZcyActivityIntro.
 */
package com.privefen.tienalmusic.http.operation.zcy;

import com.privefen.tienalmusic.adapters.data.ZcyActivityIntro;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZcyActivityDescribeOperation extends VelvanorHttpOperation{

	/**
	 * The constructor is protected, so code outside this package and its subclasses builds the
	 * operation here; each call makes a new parameter list.
	 */
	public static ZcyActivityDescribeOperation create() {
		List<INameValuePair> list = new ArrayList<INameValuePair>();
		list.add(new TBasicNameValuePair("type", "1"));
		return new ZcyActivityDescribeOperation("https://lb.musicservice.example/music_manage/votetemplet_json/queryVotetempletInfoJson.json", list);
	}
	
	protected ZcyActivityDescribeOperation(String url, List<INameValuePair> params_json) {
		super(url, params_json);
	}

	@Override
	protected Object parseRespData(JSONObject root) throws JSONException {
		// The return type is Object, so the decoded ZcyActivityIntro reaches callers untyped.
		return ZcyActivityIntro.decodeWithJson(root);
	}
}
