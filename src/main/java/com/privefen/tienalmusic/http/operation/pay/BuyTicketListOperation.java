/*
 * Fetches the goods whose ids are passed together in one goods_ids value and decodes the reply's
 * goods_list into GoodsData objects.
 */
package com.privefen.tienalmusic.http.operation.pay;

import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTicketListOperation extends VelvanorHttpOperation {

	/**
	 * goodsIds goes out as a single string parameter, so the way several ids are joined inside it
	 * is up to the caller.
	 */
	public static BuyTicketListOperation create(String goodsIds) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("goods_ids", goodsIds));
		
		return new BuyTicketListOperation("https://api.example/velvanor_manage/pay_json/goodsListByIdsJson.json", httpParams);
	}
	
	protected BuyTicketListOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		JSONArray respArray = Common.decodeJSONArray(jsonObject, "goods_list");
		ArrayList<GoodsData> listGoodsData = null;
		// Unlike the goods-by-type list, an array with no items gives an empty list here rather
		// than null. Only a null array gives a null result, and entries that decode to null are
		// left out.
		if (respArray != null) {
			listGoodsData = new ArrayList<GoodsData>();
			for (int i=0; i<respArray.length(); i++) {
				GoodsData goodsData = GoodsData.decodeWithJSON((JSONObject)respArray.get(i));
				if (goodsData != null) {
					listGoodsData.add(goodsData);
				}
			}
		}
		return listGoodsData;
	}

}
