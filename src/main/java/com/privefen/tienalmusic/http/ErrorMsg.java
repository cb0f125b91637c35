/*
 * Carries an error code and message; a null message falls back to a fixed default text.
 */
package com.privefen.tienalmusic.http;

public class ErrorMsg {
	public String code;
	public String msg;
	public int httpCode;
	
	public ErrorMsg(){
		code="";
		msg = "未知错误";
	}
	
	public ErrorMsg(String code, String msg){
		this.code = code;
		if(msg == null)
			this.msg = "未知错误";
		else
			this.msg = msg;
	}
}
