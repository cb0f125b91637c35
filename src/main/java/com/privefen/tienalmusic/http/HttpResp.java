/*
 * Pairs an HTTP status code with the body text; the no-arg form starts at code 0 with no body.
 */
package com.privefen.tienalmusic.http;

public class HttpResp {
	public int code;
	public String response;
	
	public HttpResp(){
		code = 0;
		response = null;
	}
	
	public HttpResp(int code, String response){
		this.code = code;
		this.response = response;
	}
}
