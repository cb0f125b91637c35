/*
 * Fetches the goods of one type and decodes the reply's goods_list into GoodsData objects.
 */
package com.privefen.tienalmusic.http.operation.pay;

import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListOperation extends VelvanorHttpOperation {

	public static GoodsListOperation create(int goodType) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		// The int type is sent as its decimal string, so 2 becomes "2".
		httpParams.add(new TBasicNameValuePair("goods_type", String.valueOf(goodType)));
		return new GoodsListOperation("https://api.example/velvanor_manage/pay_json/goodsListJson.json", httpParams);
	}
	
	protected GoodsListOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		JSONArray respArray = jsonObject.getJSONArray("goods_list");
		ArrayList<GoodsData> listGoodInfo = null;
		// An empty goods_list returns null, not an empty list. Entries that decode to null are
		// dropped, so two entries where one decodes to null return a one-item list.
		if (respArray != null && respArray.length() > 0) {
			listGoodInfo = new ArrayList<GoodsData>();
			for (int i=0; i<respArray.length(); i++) {
				GoodsData goodsInfo = GoodsData.decodeWithJSON(respArray.getJSONObject(i));
				if (goodsInfo != null) {
					listGoodInfo.add(goodsInfo);
				}
			}
		}
		return listGoodInfo;
	}

}
