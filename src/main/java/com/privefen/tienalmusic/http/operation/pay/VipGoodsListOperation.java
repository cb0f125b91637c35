/*
 * Fetches the VIP goods list for the member held in VelvanorApplication.USERID and decodes the
 * reply's goods_vip array into VipGoods objects. Parsing follows the same pattern as the
 * goods-by-type list.
 */
package com.privefen.tienalmusic.http.operation.pay;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VipGoods;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipGoodsListOperation extends VelvanorHttpOperation {

	/**
	 * The member id is read from VelvanorApplication.USERID when the request is built, so a later
	 * change to the user needs a new operation.
	 */
	public static VipGoodsListOperation create() {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
		return new VipGoodsListOperation("https://api.example/velvanor_manage/pay_json/vipListJson.json", httpParams);
	}
	
	protected VipGoodsListOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		JSONArray respArray = jsonObject.getJSONArray("goods_vip");
		ArrayList<VipGoods> listGoodsVip = null;
		// An empty goods_vip gives null instead of an empty list, so a caller has to check for
		// null before iterating. Entries that decode to null are skipped.
		if (respArray != null && respArray.length() > 0) {
			listGoodsVip = new ArrayList<VipGoods>();
			for (int i=0; i<respArray.length(); i++) {
				// Each entry is read with getJSONObject, which throws if an entry is not an
				// object, so one such entry fails the whole parse rather than being skipped.
				VipGoods vipGood = VipGoods.decodeWithJSON(respArray.getJSONObject(i));
				if (vipGood != null) {
					listGoodsVip.add(vipGood);
				}
			}
		}
		return listGoodsVip;
	}

}
