/*
 * Sends a gift id, a count and a guest id to the server and returns the response's success field
 * as a string. create() fills the parameter list in the order gift_id, gift_num, guest_id and
 * passes it with the fixed endpoint to the constructor.
 */
package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentGiftOperation extends VelvanorHttpOperation{


	public static PresentGiftOperation create(String giftId, int giftNum, String guestId){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		
		param.add(new TBasicNameValuePair("gift_id", giftId));
		// The count is sent as decimal text; zero or negative counts are not rejected here.
		param.add(new TBasicNameValuePair("gift_num", String.valueOf(giftNum)));
		param.add(new TBasicNameValuePair("guest_id", guestId));
		
    	return new PresentGiftOperation("https://lb.service.example/app_manage/living_json/presentGiftJson.json", param);
	}
	
	protected PresentGiftOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		String str = Common.decodeJSONString(json,"success");
		return str;
	}

}
