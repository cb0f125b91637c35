/*
 * Decodes one orderable product entry from JSON.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通订购产品列表
 */
public class UnicomProductInfo {
	public String name;				//产品名称
	public String id;				//产品id
	public String type;				//产品类型
	public String price;			//产品价格
	public String priceUnit;		//价格单位
	
	public static UnicomProductInfo decodeWithJson(JSONObject jsonObject) throws JSONException{
		// Only name and id are read; type, price and priceUnit stay null after decoding.
		UnicomProductInfo product = new UnicomProductInfo();
		product.name=Common.decodeJSONString(jsonObject, "productName");
		product.id=Common.decodeJSONString(jsonObject, "productId");
		return product;
	}
}
