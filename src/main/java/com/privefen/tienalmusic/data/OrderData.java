/*
 * Builds OrderData from three JSON shapes. decodeWithJSON decodes goods from the same object and
 * requires member_id and indent_id. decodeWithJSONNew reads coin count, reference ID, order
 * number, third-party order and extra value, and attaches a new GoodsData whose discountPrice is
 * 1. decodeWithJSONCharge reads only coin, reference ID and order number, leaving goods null.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  订单数据
 */
public class OrderData {
	public GoodsData goods;
	public String userId;
	public int coin;
	public String orderId;
	public String thirdPartyOrder;
	public String extraValue;
	
	public static OrderData decodeWithJSON(JSONObject json_order) throws JSONException {
		OrderData orderData = new OrderData();
		orderData.goods = GoodsData.decodeWithJSON(json_order);
		// getString throws JSONException when either key is missing, unlike the Common helpers the
		// other two decoders use.
		orderData.userId = json_order.getString("member_id");
		orderData.orderId = json_order.getString("indent_id");
		return orderData;
	}
	
	public static OrderData decodeWithJSONNew(JSONObject jo) throws JSONException {
		OrderData orderData = new OrderData();
		GoodsData goods = new GoodsData();
		goods.discountPrice = 1;
		orderData.goods = goods;
		orderData.coin = Common.decodeJSONInt(jo, "number");
		orderData.userId = Common.decodeJSONString(jo, "referenceId");
		orderData.orderId = Common.decodeJSONString(jo, "orderNumber");
		orderData.thirdPartyOrder = Common.decodeJSONString(jo, "thirdPartyOrder");
		orderData.extraValue = Common.decodeJSONString(jo, "extraValue");
		return orderData;
	}
	
	public static OrderData decodeWithJSONCharge(JSONObject jo) throws JSONException {
		OrderData orderData = new OrderData();
		orderData.coin = Common.decodeJSONInt(jo, "number");
		orderData.userId = Common.decodeJSONString(jo, "referenceId");
		orderData.orderId = Common.decodeJSONString(jo, "orderNumber");
		return orderData;
	}
}
