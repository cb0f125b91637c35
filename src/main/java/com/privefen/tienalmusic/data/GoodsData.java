/*
 * Holds goods and payment data and builds it from three JSON shapes: a general goods payload, a TV
 * voting payload and a living payload. The first two carry prices as hundredths in digit-only
 * strings and divide them by 100. The living decoder reads a plain decimal price and fixes type to
 * TYPE_LIVING. Fields a decoder does not read keep their Java defaults or the constructor's false
 * flags.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsData implements Serializable{
	/**
	 * Type value assigned by decodeWithJsonForLiving instead of one read from "goods_type".
	 */
	public static final int TYPE_LIVING = 1111;
	public String id;							// goods id
	public int type;
	public String title;
	public String intro;
	public float price;
	public float discountPrice;
	public int discount;
	public String location;
	public String objectId;
	public long starTime;
	public long endTime;
	public String img;
	public int sum;
	public String prepayId;
	public String nonceStr;
	public String payCode;
	public String sign;					// 支付数据校验编码
	public int voteSum;					// 投票数
	public int poll;
	public String rule;					// 活动规则
	public boolean isGoods;
	public boolean isChecked;
	public double longitude;
	public double latitude;
	public float vipDiscountPrice;			//VIP折扣价格
	public int payType;
	public String from_id;
	public String from_type;


	public GoodsData() {
		isChecked = false;
		isGoods = false;
	}

	/**
	 * "goods_id", "goods_title" and all three price keys are read with getString, so a missing one
	 * throws JSONException. The remaining keys are optional through Common helpers.
	 */
	public static GoodsData decodeWithJSON(JSONObject object) throws JSONException {
		GoodsData data = new GoodsData();
		data.id = object.getString("goods_id");
		data.type = Common.decodeJSONInt(object, "goods_type");
		data.title = object.getString("goods_title");
		String priceStr = object.getString("goods_price");
		// For example, "1999" becomes 19.99, while empty or non-digit strings such as "19.99"
		// leave the price at 0. The discount and VIP prices below follow the same rule.
		if(!TextUtils.isEmpty(priceStr) && TextUtils.isDigitsOnly(priceStr)){
			data.price = Float.valueOf(priceStr)/100;
		}
		String discountPriceStr = object.getString("goods_discount_price");
		if(!TextUtils.isEmpty(discountPriceStr) && TextUtils.isDigitsOnly(discountPriceStr)){
			data.discountPrice = Float.valueOf(discountPriceStr)/100;
		}

		String vipDiscountPriceStr = object.getString("vip_goods_discount_price");
		if(!TextUtils.isEmpty(vipDiscountPriceStr) && TextUtils.isDigitsOnly(vipDiscountPriceStr)){
			data.vipDiscountPrice = Float.valueOf(vipDiscountPriceStr)/100;
		}

		data.intro = Common.decodeJSONString(object, "goods_intro");
		data.prepayId = Common.decodeJSONString(object, "prepay_id");
		data.sign = Common.decodeJSONString(object, "sign");
		data.nonceStr = Common.decodeJSONString(object, "nonce_str");
		data.sum = Common.decodeJSONInt(object, "goods_sum");
		data.payCode = Common.decodeJSONString(object, "pay_code");
		data.objectId =Common.decodeJSONString(object, "object_id");
		data.location = Common.decodeJSONString(object, "site_name");
		data.starTime = Common.decodeJSONLong(object, "start_time");
		data.endTime = Common.decodeJSONLong(object, "end_time");
		data.img = Common.decodeImageUrlWithJSON(object, "goods_img");
		// site_coord_x feeds longitude and site_coord_y feeds latitude, parsed as doubles, unlike
		// EventInfo, which keeps the raw strings.
		data.longitude = Common.decodeJSONDouble(object,"site_coord_x");
		data.latitude = Common.decodeJSONDouble(object,"site_coord_y");
		return data;
	}

	/**
	 * TV variant: it also reads the vote count, rule text and "is_goods" flag, takes the image
	 * from "img" rather than "goods_img", and converts only the base price. getBoolean throws if
	 * "is_goods" is missing or not boolean-like.
	 */
	public static GoodsData decodeWithJsonForTv(JSONObject object) throws JSONException {
		GoodsData data = new GoodsData();
		data.id = object.getString("goods_id");
		data.type = Common.decodeJSONInt(object, "goods_type");
		data.title = object.getString("goods_title");
		data.sum = Common.decodeJSONInt(object, "goods_sum");
		data.intro = Common.decodeJSONString(object, "goods_intro");
		data.voteSum = Common.decodeJSONInt(object, "vote_sum");
		data.img = Common.decodeImageUrlWithJSON(object, "img");
		data.rule = Common.decodeJSONString(object, "rule");
		data.isGoods = object.getBoolean("is_goods");
		String priceStr = object.getString("goods_price");
		if(!TextUtils.isEmpty(priceStr) && TextUtils.isDigitsOnly(priceStr)){
			data.price = Float.valueOf(priceStr)/100;
		}
		return data;
	}

	/**
	 * The goods id comes from "name", and both intro and title come from "description".
	 * Integer.valueOf and Float.valueOf throw NumberFormatException on non-numeric text, so a
	 * malformed discount or price aborts the decode.
	 */
	public static GoodsData decodeWithJsonForLiving(JSONObject object) throws JSONException {
		GoodsData data = new GoodsData();
		data.type = TYPE_LIVING;
		data.id = object
				.getString("name");
		data.intro = object.getString("description");
		data.title = object.getString("description");
		String priceStr = object.getString("price");
		data.discount = Integer.valueOf(object.getString("discount"));
		data.price =Float.valueOf(priceStr);
		// discountPrice is the product of the two fields: discount "8" with price "12.5" gives
		// 100.0.
		data.discountPrice = data.discount*data.price;
		return data;
	}
}
