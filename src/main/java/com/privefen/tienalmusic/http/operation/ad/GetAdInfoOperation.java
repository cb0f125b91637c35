/*
 * Fetches the banner advertisements. create builds a request with no parameters, and parseRespData
 * turns the "banner_list" array of the reply into a list of BannerInfo objects.
 */
package com.privefen.tienalmusic.http.operation.ad;

import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdInfoOperation extends VelvanorHttpOperation {
	
	public static GetAdInfoOperation create() {
		// The list stays empty, so only the fixed URL identifies this request.
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		
		return new GetAdInfoOperation("https://lb.musicapp.example/app_manage//main/advertisementJson.json", params);
	}

	protected GetAdInfoOperation(String url, List<INameValuePair> params) {
		super(url, params);

	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		JSONArray bannerList = respData.getJSONArray("banner_list");

		List<BannerInfo> banners = null;
		if (bannerList != null) {
			banners = new ArrayList<BannerInfo>();
			
	        for (int i = 0; i < bannerList.length(); i++) { 
	        	// Each element is cast to JSONObject, so an element that is not an object raises
	        	// ClassCastException. Entries for which BannerInfo.decodeWithJSON returns null are
	        	// dropped, so 5 entries with one undecodable yield a list of 4.
	        	BannerInfo bannerInfo = BannerInfo.decodeWithJSON((JSONObject)bannerList.get(i));
	        	
	        	if (bannerInfo != null) {
	        		banners.add(bannerInfo);
	        	}
	        }	
		}

		
		return banners;
	}	

}
