/*
 * Holds the uniform result of a request: success flag, error details, parsed payload and paging
 * counters. errorResult builds failures from the negative local codes. The two decode methods map
 * a returnCode equal to HttpUnit.UCODE_OK to success, and anything else to an error carrying that
 * code and the description.
 */
package com.privefen.tienalmusic.http;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationResult {
	public static final int JSON_ERROR = -1;
	public static final int DATA_NULL_ERROR = -2;
	public static final int UNKWON_ERROR = -3;
	public static final int NETWORK_ERROR = -4;
	public static final int SERVER_ERROR = -5;

	public boolean succ;
	public ErrorMsg error;
	public Object data;
	public int pageNumber;
	public int pageSize;
	public int totalPage;
	public int totalRow;
	public boolean hasMore;
	public OperationResult(){
		data = null;
		error = null;
	}
	
	/**
	 * Matches results from errorResult(NETWORK_ERROR) or any error whose code is the text -4.
	 * Results from httpError keep an empty code and do not match.
	 */
	public boolean isNetWorkError() {
		return error != null && 
				String.valueOf(OperationResult.NETWORK_ERROR).equals(error.code);
	}

	/**
	 * The int becomes both httpCode and the code text. For example, DATA_NULL_ERROR (-2) gives
	 * code "-2" with the not-found message, while NETWORK_ERROR, SERVER_ERROR and UNKWON_ERROR all
	 * get the default message.
	 */
	public static OperationResult errorResult(int result) {
		OperationResult operationResult = new OperationResult();
		ErrorMsg error = new ErrorMsg();
		error.httpCode = result;
		error.code = String.valueOf(result);
		switch (result) {
		case OperationResult.DATA_NULL_ERROR:
			error.msg = "未查询到相关信息";
			break;
		case OperationResult.JSON_ERROR:
			error.msg = "数据解析错误";
			break;
		default:
			error.msg = "未知错误";
			break;
		}
		operationResult.error = error;
		operationResult.succ = false;
		return operationResult;
	}
	
	public static boolean isUnicomTokenExp(OperationResult operationResult){
		boolean flag = false;
		if(operationResult != null && operationResult.error != null){
			// A result with no error, for example a successful result, is not treated as
			// token expiry.
			if(HttpUnit.U_AuthToken_Exp_Code.equals(operationResult.error.code) ||
					HttpUnit.U_AuthToken_Disabled_Code.equals(operationResult.error.code) || 
					(operationResult.error.msg != null && operationResult.error.msg.contains("Token"))){
				flag = true;
			}
		}
		return flag;
	}
	
	/******************* 公共解析函数  ********************/
	public static OperationResult decodeUnicomCommonResult(String strJSON){
		// Null or empty input returns an UNKWON_ERROR result without parsing; malformed JSON
		// returns JSON_ERROR.
		if(TextUtils.isEmpty(strJSON)){
			return OperationResult.errorResult(OperationResult.UNKWON_ERROR);
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(strJSON);
			return decodeUnicomCommonResult(jo);
		} catch (JSONException e) {
			e.printStackTrace();
			return OperationResult.errorResult(OperationResult.JSON_ERROR);
		}
	}
	
	/**
	 * Reads only the returnCode and description keys; data and the paging fields keep their
	 * defaults.
	 */
	public static OperationResult decodeUnicomCommonResult(JSONObject jo) throws JSONException {
		OperationResult operationResult = new OperationResult();
		
		String returnCode = Common.decodeJSONString(jo, "returnCode");
		if(HttpUnit.UCODE_OK.equals(returnCode)){
			operationResult.succ = true;
		}else{
			operationResult.succ = false;
			operationResult.error = new ErrorMsg(
					Common.decodeJSONString(jo, "returnCode"),
					Common.decodeJSONString(jo, "description"));
		}			
		
		return operationResult;
	}
}
