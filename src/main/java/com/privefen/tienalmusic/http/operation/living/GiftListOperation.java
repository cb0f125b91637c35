package com.privefen.tienalmusic.http.operation.living;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GiftListResult;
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
 * Fetches the gifts that can be given in a live room, grouped by gift type (one GiftListResult per
 * type); the request carries only the current app language.
 */
public class GiftListOperation extends VelvanorHttpOperation{


	public static GiftListOperation create(){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("language", String.valueOf(VelvanorApplication.mLanguage)));
    	return new GiftListOperation("https://lb.service.example/app_manage/living_json/giftListJson.json", param);
	}
	
	protected GiftListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		// A missing "gift_list" throws JSONException.
		JSONObject jsonData = json.getJSONObject("gift_list");
		JSONArray array = Common.decodeJSONArray(jsonData, "list");
		// The result is never null, only empty when "list" is missing. ActivitiesListOperation
		// returns null in that case.
		ArrayList<GiftListResult> dataList = new ArrayList<GiftListResult>();
		if(array != null){
			for(int i = 0; i < array.length(); i++){
				// getJSONObject throws JSONException when an element is not an object, which fails
				// the whole parse.
				GiftListResult result = GiftListResult.decodeWithJSON(array.getJSONObject(i));
				// A type without gifts is skipped, since its tab would have nothing to show.
				if(result != null && result.list != null){
					dataList.add(result);
				}
			}
		}
		return dataList;
	}
	
}
