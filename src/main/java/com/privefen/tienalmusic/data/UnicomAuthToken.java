/*
 * Holds an access token decoded from JSON and checks its expiry by comparing timestamp strings.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通凭证
 *
 */
public class UnicomAuthToken {

	public String expiration; 			//失效时间--yyyyMMddHHmmss
	public String access_token; 		//凭证
	public long expires_in; 			//凭证时效
	public String callNumber;			//手机号码
	
	/**
	 * 是否已经失效
	 * @return
	 */
	public boolean isExpiration(){
		// Formats the current time as yyyyMMddHHmmss. Because the digit fields are fixed-width,
		// string order matches time order, so compareTo ≥ 0 means the expiry moment has been
		// reached. A null expiration reports not expired.
		String nowTime=Common.converDayTime(new Date(),"yyyyMMddHHmmss");
		if(expiration!=null && nowTime.compareTo(expiration)>=0){
			return true;
		}else{
			return false;
		}
	}
	
	public static UnicomAuthToken decodeWithJSON(JSONObject jsonObject) throws JSONException{
		UnicomAuthToken token = new UnicomAuthToken();
		token.expiration=Common.decodeJSONString(jsonObject, "expiration"); 	// 失效时间 - yyyyMMddHHmmss
		token.access_token=Common.decodeJSONString(jsonObject, "access_token"); 	// 凭证
		token.expires_in=Common.decodeJSONLong(jsonObject, "expires_in"); 		// 凭证时效
		token.callNumber=Common.decodeJSONString(jsonObject, "callNumber");  		// 手机号码
		return token;
	}
}
