/*
 * Fetches the gift types for the current app language and turns them into key/value pairs.
 * create() sends the language as the only parameter. parseRespData reads the gift_type_list
 * object, walks its list array and keeps each entry whose key and value are both non-empty.
 */
package com.privefen.tienalmusic.http.operation.living;

import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftTypeOperation extends VelvanorHttpOperation{


	public static GiftTypeOperation create(){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("language", String.valueOf(VelvanorApplication.mLanguage)));
    	return new GiftTypeOperation("https://lb.service.example/app_manage/living_json/giftTypeJson.json", param);
	}
	
	protected GiftTypeOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		VelvanorLog.jsonLog("json=" + json.toString());
		
		// 获取data
		JSONObject jsonData =json.getJSONObject("gift_type_list");
		JSONArray array = Common.decodeJSONArray(jsonData, "list");
		// Stays null when the list is absent or empty, so callers get null rather than an empty
		// list then. A non-empty array whose entries are all dropped gives an empty list instead.
		List<KeyValueData> dataList = null;
		if(array != null && array.length() > 0){
			KeyValueData bean = null;
			dataList = new ArrayList<KeyValueData>();
			for(int i=0 ;i < array.length(); i++){
				JSONObject obj = (JSONObject) array.get(i);
				String key = Common.decodeJSONString(obj, "key");
				String value = Common.decodeJSONString(obj, "value");
				// TextUtils.isEmpty is true for null or "", so an entry with either part missing
				// is skipped silently.
				if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
					bean = new KeyValueData();
					bean.key = key;
					bean.value = value;
					dataList.add(bean);
				} 				
			}	
		}
		return dataList;
	}
	
}
