/*
 * String constants that JsonResponse.success and fail copy into a response's code and result.
 */
package com.solbelio.model;

public class ResultCode {
	
	/** 成功代码*/
	public static final String SUCCESS_CODE = "100";
	
	/** 出错代码*/
	public static final String ERROR_CODE = "101";
	
	/** 成功消息*/
	public static final String SUCCESS_MSG = "success";
	
	/** 出错消息*/
	public static final String ERROR_MSG = "fail";

}
