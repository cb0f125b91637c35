/*
 * Decodes a phone-number recharge entry from JSON; unlike the neighbouring data classes, it is not
 * Serializable.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberInfo
{
	public String	province;	// "province":"广西南宁",
	public int		number;		// "number":"187731",
	public String	areaCode; 	// "areaCode":"9586986",
	public String	name;		// "name":"中国移动500元话费充值",
	public String	postCode;	// "postCode":"9527",
	/**
	 * provCode has no key in decodeWithJson, so it stays null after decoding.
	 */
	public String	provCode;
	public int		type;		// "type":"1",
	public String	city;		// "city":"南宁"

	public static PhoneNumberInfo decodeWithJson(JSONObject json) throws JSONException
	{
		PhoneNumberInfo info = new PhoneNumberInfo();
		info.province = Common.decodeJSONString(json, "province");
		// number and type are stored as ints although the sample values beside the fields are
		// quoted strings, so conversion is left to Common.decodeJSONInt.
		info.number = Common.decodeJSONInt(json, "number");
		info.areaCode = Common.decodeJSONString(json, "areaCode");
		info.name = Common.decodeJSONString(json, "name");
		info.postCode = Common.decodeJSONString(json, "postCode");
		info.type = Common.decodeJSONInt(json, "type");
		info.city = Common.decodeJSONString(json, "city");
		return info;
	}
}
