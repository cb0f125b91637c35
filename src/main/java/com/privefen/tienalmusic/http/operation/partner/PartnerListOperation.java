/*
 * Requests one page of cooperation entries, thirty per page, and decodes its list into Partner
 * objects. Parsing also stores the total record and page counts on the operation. These are read
 * from total_record and total_page, which differ from the totalRow and totalPage keys that the
 * news list reads.
 */
package com.privefen.tienalmusic.http.operation.partner;

import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerListOperation extends VelvanorHttpOperation {

	public static PartnerListOperation create(int currentPage) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("current_page", String.valueOf(currentPage)));
		httpParams.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		return new PartnerListOperation("https://api.example/velvanor_manage/cooperation_json/cooperationListJson.json", httpParams);
	}
	
	protected PartnerListOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		JSONObject respData = jsonObject.getJSONObject("cooperation_page");
		mTotalRow = Common.decodeJSONInt(respData, "total_record");
		mTotalPage = Common.decodeJSONInt(respData, "total_page");
		JSONArray respArray = Common.decodeJSONArray(respData, "list");
		ArrayList<Partner> listPartner = null;
		// The list is created only when the array has items, so an empty array returns null. The
		// loop below also runs only when there are items, which is why listPartner.add never meets
		// a null list.
		if (respArray.length() > 0) {
			listPartner = new ArrayList<Partner>();
		}
		for (int i=0; i<respArray.length(); i++) {
			Partner partner = Partner.decodeWithJSON(respArray.getJSONObject(i),true);
			if (partner != null) {
				listPartner.add(partner);
			}
		}
		return listPartner;
	}

}
