/*
 * Sends an id and a member id to the server and returns the response's success field as a string.
 * create() adds the two values to the parameter list in the order id, member_id and passes them
 * with the fixed endpoint to the constructor.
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

public class LivingPayOperation extends VelvanorHttpOperation{


	public static LivingPayOperation create(String id,String memberId){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		
		param.add(new TBasicNameValuePair("id", id));
		param.add(new TBasicNameValuePair("member_id", memberId));
		
    	return new LivingPayOperation("https://lb.service.example/app_manage/living_json/livingPayJson.json", param);
	}
	
	protected LivingPayOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		// The success value is returned as it is; it is not compared against any particular marker
		// here.
		String str = Common.decodeJSONString(json,"success");
		return str;
	}

}
