package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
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
 * Loads one page of live activities (current ones and announcements), ten per page.
 */
public class ActivitiesListOperation extends VelvanorHttpOperation{


	public static ActivitiesListOperation create(int nPageNo){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// The language is read when the operation is created, so a later language change needs a
		// new operation.
		param.add(new TBasicNameValuePair("language", String.valueOf(VelvanorApplication.mLanguage)));
		param.add(new TBasicNameValuePair("current_page", String.valueOf(nPageNo)));
		// Page size is fixed at 10; with 25 records the server should report 3 pages.
		param.add(new TBasicNameValuePair("page_size", String.valueOf(10)));
    	return new ActivitiesListOperation("https://lb.service.example/app_manage/living_json/activitiesListJson.json", param);
	}
	
	protected ActivitiesListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	/**
	 * A missing "activities_page" throws JSONException, which fails the parse before any totals
	 * are set.
	 */
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		
		// 获取data
		JSONObject jsonPaywall =json.getJSONObject("activities_page");
		// Totals are stored on the operation before the list is parsed, so they are set even when
		// the list is empty.
		mTotalRow = Common.decodeJSONInt(jsonPaywall, "total_record");
		mTotalPage = Common.decodeJSONInt(jsonPaywall, "total_page");
		
		// mTotalRow and mTotalPage hold the values of this response only; a caller that pages
		// through results reads them after each request.
		JSONArray array = Common.decodeJSONArray(jsonPaywall, "list");
		List<LivingActivitiesListInfo> dataList = null;
		// A missing or empty "list" returns null, not an empty list.
		if(array != null && array.length() > 0){
			LivingActivitiesListInfo livingActivitiesList = null;
			dataList = new ArrayList<LivingActivitiesListInfo>();
			for(int i=0 ;i < array.length(); i++){
				// A list element that is not an object makes the cast throw ClassCastException
				// rather than JSONException.
				JSONObject obj = (JSONObject) array.get(i);
				livingActivitiesList = LivingActivitiesListInfo.decodeWithJSON(obj);
				// Items the decoder rejects as null are skipped, so a page can hold fewer than ten
				// entries.
				if(livingActivitiesList != null){
					dataList.add(livingActivitiesList);
				} 				
			}	
		}
		return dataList;
	}
	
	
}
