/*
 * Carries goods purchase details coming from a web page: goods id, price as a string, event id,
 * entered mobile number, quantity, and the address to redirect to after payment succeeds. Both
 * constructors set the fields directly and do no validation.
 */
package com.privefen.tienalmusic.data;

/**
 * 来自WEB的商品数据
 */
public class WebGoodsInfo {
	public String goodId;
	public String price;
	public String eventId;
	public String inputMobile;
	public int goodsNum;
	public String paySuccRedrectUrl; // 支付成功回调地址

	public WebGoodsInfo(String goodId, String price, String eventId, String inputMobile, int goodsNum, String paySuccRedrectUrl) {
		this.goodId = goodId;
		this.price = price;
		this.eventId = eventId;
		this.inputMobile = inputMobile;
		this.goodsNum = goodsNum;
		this.paySuccRedrectUrl = paySuccRedrectUrl;
	}

	public WebGoodsInfo() {
	}

	@Override
	public String toString() {
		return "WebGoodsInfo{" +
				"goodId='" + goodId + '\'' +
				", price='" + price + '\'' +
				", eventId='" + eventId + '\'' +
				", eventId='" + eventId + '\'' +
				", goodsNum=" + goodsNum +
				", paySuccRedrectUrl='" + paySuccRedrectUrl + '\'' +
				'}';
	}
}
