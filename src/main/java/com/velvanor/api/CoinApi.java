/*
 * Builds request descriptors for the coin endpoints. Factories with arguments copy them into a
 * HashMap keyed by parameter name, pass it to the BaseApi constructor, then set the inherited
 * method and address; the rest construct with no arguments. Createorder, Consum and Charge are
 * POST, and every other factory is GET. Overloads of one name share an address, and each longer
 * form adds keys on top of the shorter form's set.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class CoinApi extends BaseApi {
	/**
	 * Prefix combined into each path at class initialization, so CreateorderG reads
	 * "coin/createorder_g" and ConsumG reads "coin/consum_g"; the Java names drop the underscore,
	 * but the paths keep it.
	 */
	public static String Coin = "coin";

	/* 创建录音购买支付订单 **/
	public static String Createorder = Coin + "/createorder";
	/* 接收钱的用户 **/
	public static String ReceiveList = Coin + "/receive/list";
	public static String CreateorderG = Coin + "/createorder_g";
	public static String Getordertype = Coin + "/getordertype";
	public static String ChargeG = Coin + "/charge_g";
	public static String Consum = Coin + "/consum";
	public static String Charge = Coin + "/charge";
	/* 消费的排行 **/
	public static String Topconsum = Coin + "/topconsum";
	public static String Getconsum = Coin + "/getconsum";
	/**
	 * Get is also the name of a factory; inside that factory the bare name resolves to this field,
	 * giving "coin/get".
	 */
	public static String Get = Coin + "/get";
	public static String ConsumG = Coin + "/consum_g";

	public CoinApi(Object... objects) {
		super(objects);
	}

	/**
	 * 创建录音购买支付订单 *
	 */
	public static Api Createorder(String user_id, String order_type,
			String pay_type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_type", order_type);
		map.put("pay_type", pay_type);
		CoinApi api = new CoinApi(map);
		api.method = POST;
		api.address = Createorder;
		return api;
	}

	/**
	 * 创建录音购买支付订单 *
	 */
	public static Api Createorder(String user_id, String order_type,
			String pay_type, String price) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_type", order_type);
		map.put("pay_type", pay_type);
		// price is forwarded as a String, so a formatting difference such as "9.90" versus "9.9"
		// reaches the map exactly as the caller wrote it, with no numeric validation.
		map.put("price", price);
		CoinApi api = new CoinApi(map);
		api.method = POST;
		api.address = Createorder;
		return api;
	}

	/**
	 * 接收钱的用户 *
	 */
	public static Api ReceiveList(String from_type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("from_type", from_type);
		CoinApi api = new CoinApi(map);
		api.method = GET;
		api.address = ReceiveList;
		return api;
	}

	/**
	 * 接收钱的用户 *
	 */
	public static Api ReceiveList(String from_type, String from_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("from_type", from_type);
		// from_id is the only key this overload adds; with the one-argument form the map holds
		// from_type alone.
		map.put("from_id", from_id);
		CoinApi api = new CoinApi(map);
		api.method = GET;
		api.address = ReceiveList;
		return api;
	}

	public static Api CreateorderG() {
		CoinApi api = new CoinApi();
		api.method = GET;
		api.address = CreateorderG;
		return api;
	}

	public static Api Getordertype() {
		CoinApi api = new CoinApi();
		api.method = GET;
		api.address = Getordertype;
		return api;
	}

	public static Api ChargeG() {
		CoinApi api = new CoinApi();
		api.method = GET;
		api.address = ChargeG;
		return api;
	}

	/**
	 * This five-key consumption request leaves from_id and consum_count out of the map, unlike the
	 * seven-argument overload at the same address.
	 */
	public static Api Consum(String user_id, String price, String extra_value,
			String to_coin_id, String from_type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("price", price);
		map.put("extra_value", extra_value);
		map.put("to_coin_id", to_coin_id);
		map.put("from_type", from_type);
		CoinApi api = new CoinApi(map);
		api.method = POST;
		api.address = Consum;
		return api;
	}

	public static Api Consum(String user_id, String price, String extra_value,
			String to_coin_id, String from_type, String from_id, String consum_count) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("price", price);
		map.put("extra_value", extra_value);
		map.put("to_coin_id", to_coin_id);
		map.put("from_type", from_type);
		map.put("from_id", from_id);
		map.put("consum_count", consum_count);
		CoinApi api = new CoinApi(map);
		api.method = POST;
		api.address = Consum;
		return api;
	}

	public static Api Charge(String user_id, String order_type, String price,
			String order_number, String sign) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_type", order_type);
		map.put("price", price);
		map.put("order_number", order_number);
		// sign is put into the map as given; nothing in this class computes or checks it.
		map.put("sign", sign);
		CoinApi api = new CoinApi(map);
		api.method = POST;
		api.address = Charge;
		return api;
	}

	/**
	 * This ten-argument form adds third_party_order, from_type, from_id, description and locale to
	 * the five keys of the shorter Charge, all still under "coin/charge".
	 */
	public static Api Charge(String user_id, String order_type, String price,
			String order_number, String sign, String third_party_order,
			String from_type, String from_id, String description, String locale) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_type", order_type);
		map.put("price", price);
		map.put("order_number", order_number);
		map.put("sign", sign);
		map.put("third_party_order", third_party_order);
		map.put("from_type", from_type);
		map.put("from_id", from_id);
		map.put("description", description);
		map.put("locale", locale);
		CoinApi api = new CoinApi(map);
		api.method = POST;
		api.address = Charge;
		return api;
	}

	/**
	 * 消费的排行 *
	 */
	public static Api Topconsum(String from_type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("from_type", from_type);
		CoinApi api = new CoinApi(map);
		api.method = GET;
		api.address = Topconsum;
		return api;
	}

	/**
	 * 消费的排行 *
	 */
	public static Api Topconsum(String from_type, String from_id,
			String top_number) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("from_type", from_type);
		map.put("from_id", from_id);
		// top_number is sent as a String with no bounds check, and only this overload adds from_id
		// and top_number.
		map.put("top_number", top_number);
		CoinApi api = new CoinApi(map);
		api.method = GET;
		api.address = Topconsum;
		return api;
	}

	/**
	 * Getconsum, like the other argument-free GET factories here, passes nothing to the BaseApi
	 * constructor.
	 */
	public static Api Getconsum() {
		CoinApi api = new CoinApi();
		api.method = GET;
		api.address = Getconsum;
		return api;
	}

	public static Api Get(String user_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		CoinApi api = new CoinApi(map);
		api.method = GET;
		api.address = Get;
		return api;
	}

	public static Api ConsumG() {
		CoinApi api = new CoinApi();
		api.method = GET;
		api.address = ConsumG;
		return api;
	}

}
