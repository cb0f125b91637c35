/*
 * Requests the text for a named module from the language endpoint and returns data.value as a
 * string. An error code and description can optionally be appended to the query.
 */
package com.privefen.tienalmusic.http.operation.flow;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowIntroduceOperation extends VelvanorHttpOperationNew {

	/**
	 * The error varargs hold either nothing or an error code followed by a description.
	 */
	public static FlowIntroduceOperation create(String module_name,String... error) {
	    List<INameValuePair> params = new ArrayList<INameValuePair>();
		String url="";
		// error is null only when a caller passes an explicit null, and that case is treated the
		// same as passing no error values.
		if(error==null){
			url = "velvanor_manage/language/get?name=" + module_name;
        }else if(error.length==2){
        	try {
				// The description is URL-encoded as UTF-8. For code "500" and description "a b",
				// the query ends with error_code=500&error_des=a+b.
				url = "velvanor_manage/language/get?name=" + module_name +"&error_code="+error[0]+"&error_des="+URLEncoder.encode(error[1], "utf-8");
			} catch (UnsupportedEncodingException e) {
				// On failure the request falls back to the name-only query and drops both error
				// values.
				url = "velvanor_manage/language/get?name=" + module_name;
				e.printStackTrace();
			}
        }else if(error.length==0){
        	url = "velvanor_manage/language/get?name=" + module_name;
        }
		return new FlowIntroduceOperation(url, params);
	}
	
	protected FlowIntroduceOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jobj) throws JSONException {
		return jobj.getJSONObject("data").getString("value");
	}
}
