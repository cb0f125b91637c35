/*
 * Builds order-submission requests and decodes the reply's indent_info object into an OrderData.
 * Three factories post to the same endpoint with different parameter sets. The first is a basic
 * one with an optional openid, the second adds receiver details, and the third is built from a
 * WebGoodsInfo and carries event and mobile fields. All three send goods_count only when it is
 * above one, and parsing is the same whichever factory made the operation.
 */
package com.privefen.tienalmusic.http.operation.pay;

import com.privefen.tienalmusic.data.OrderData;
import com.privefen.tienalmusic.data.WebGoodsInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderOperation extends VelvanorHttpOperation {

	public static SubmitOrderOperation create(String goodsId, String memberId, int payType, int goodsCount, String objectId, String openid) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("goods_id", goodsId));
		httpParams.add(new TBasicNameValuePair("member_id", memberId));
		httpParams.add(new TBasicNameValuePair("pay_type", String.valueOf(payType)));
		// object_id is left out only when it is null. This differs from openid below, which is
		// screened through Common.isEmpty instead.
		if (objectId != null ) {
			httpParams.add(new TBasicNameValuePair("object_id", objectId));
		}
		// goods_count is omitted for any count of one or less, such as 1, 0 or -3. A count of 2 is
		// sent as "2".
		if (goodsCount>1) {
			httpParams.add(new TBasicNameValuePair("goods_count", String.valueOf(goodsCount)));
		}
		if (!Common.isEmpty(openid)) {
			httpParams.add(new TBasicNameValuePair("openid", openid));
		}

		return new SubmitOrderOperation("https://api.example/velvanor_manage/pay_json/submitIndentJson.json", httpParams);
	}
	
	public static SubmitOrderOperation create(String goodsId, String memberId, int payType, int goodsCount, String objectId,
			int receiveType,String receive_user_name,String receive_tel,String receive_user_NO,String receive_address) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		httpParams.add(new TBasicNameValuePair("goods_id", goodsId));
		httpParams.add(new TBasicNameValuePair("member_id", memberId));
		httpParams.add(new TBasicNameValuePair("pay_type", String.valueOf(payType)));
		if (objectId != null ) {
			httpParams.add(new TBasicNameValuePair("object_id", objectId));
		}
		if (goodsCount>1) {
			httpParams.add(new TBasicNameValuePair("goods_count", String.valueOf(goodsCount)));
		}
		// The five receiver fields are added whenever this factory is used, even when their values
		// are null.
		httpParams.add(new TBasicNameValuePair("receive_type", String.valueOf(receiveType)));
		httpParams.add(new TBasicNameValuePair("receive_user_name", receive_user_name));
		httpParams.add(new TBasicNameValuePair("receive_tel", receive_tel));
		httpParams.add(new TBasicNameValuePair("receive_user_NO", receive_user_NO));
		httpParams.add(new TBasicNameValuePair("receive_address", receive_address));

		return new SubmitOrderOperation("https://api.example/velvanor_manage/pay_json/submitIndentJson.json", httpParams);
	}
	
	public static SubmitOrderOperation createWithWebPay(WebGoodsInfo goodsInfo, String memberId, int payType) {
		
		List<INameValuePair> httpParams = new ArrayList<INameValuePair>();
		
		httpParams.add(new TBasicNameValuePair("member_id", memberId));
		httpParams.add(new TBasicNameValuePair("pay_type", String.valueOf(payType)));

		// With a null goodsInfo, only member_id and pay_type are sent, and goods_id is not sent at
		// all.
		if (goodsInfo != null) {
			httpParams.add(new TBasicNameValuePair("goods_id", goodsInfo.goodId));
			// The same rule applies to goodsNum as to goodsCount in the other factories, so a
			// single item sends no goods_count.
			if (goodsInfo.goodsNum>1) {
				httpParams.add(new TBasicNameValuePair("goods_count", String.valueOf(goodsInfo.goodsNum)));
			}
			httpParams.add(new TBasicNameValuePair("event_id", goodsInfo.eventId));
			httpParams.add(new TBasicNameValuePair("mobile", goodsInfo.inputMobile));
		}
		
		return new SubmitOrderOperation("https://api.example/velvanor_manage/pay_json/submitIndentJson.json", httpParams);
	}
	
	protected SubmitOrderOperation(String url, List<INameValuePair> httpParams) {
		super(url,httpParams);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// OrderData.decodeWithJSON takes only the object and no flag, unlike the news and partner
		// decoders.
		JSONObject orderInfoObject = jsonObject.getJSONObject("indent_info");
		OrderData orderData = OrderData.decodeWithJSON(orderInfoObject);
		return orderData;
	}

}
