/*
 * Queries the ring boxes of one phone number, given as msisdn, and decodes each tone_list entry
 * with RingBox.decodeWithJSONByCMM into a list that is reported as one page.
 */
package com.privefen.tienalmusic.http.operation.ringbox;

import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMyRingBoxOperation extends VelvanorHttpOperation {

	/**
	 * 创建一个查询用户优音盒的操作对象
	 */
	public static QueryMyRingBoxOperation create(String msisdn){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("msisdn", msisdn));
		
		return new QueryMyRingBoxOperation("https://api.example/app_manage/open_mobile/queryRingBoxJson.json", param);
	}
	
	protected QueryMyRingBoxOperation(String url, List<INameValuePair> args) {
		super(url, args);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		// Returned as null when tone_list is missing, which also leaves the paging counters
		// unchanged.
		List<RingBox> resultList = null;
		JSONArray toneArr = Common.decodeJSONArray(respObj, "tone_list");
		if(toneArr != null){
			resultList = new ArrayList<RingBox>();
			for(int i = 0; i < toneArr.length(); i++){
				// Every decoded value is added without a null check, so the list length and
				// mTotalRow always equal the array length; 3 tones give a size of 3.
				resultList.add(RingBox.decodeWithJSONByCMM((JSONObject)toneArr.get(i)));
			}
			
			mTotalRow = resultList.size();
			mTotalPage = 1;
		}
		return resultList;
	}

}
