/*
 * Holds one response. success and fail fill code and result from ResultCode, and the Object
 * overloads also store the payload and its simple class name as type. The paging getters treat the
 * whole payload as a single page: size and total are a List's length, or 1 for anything else.
 */
package com.solbelio.model;

import java.util.List;

public class JsonResponse implements DataResponse {
	
	public Object data;
	
	public String code = "";
	
	public String result = "";
	
	public String type = "";
	
	public JsonResponse() {
		super();
	}

	public void fail(){
		this.code = ResultCode.ERROR_CODE;
		this.result = ResultCode.ERROR_MSG;
	}

	public void success(){
		this.code = ResultCode.SUCCESS_CODE;
		this.result = ResultCode.SUCCESS_MSG;
	}

	/**
	 * data must not be null here, since getClass() on null throws NullPointerException;
	 * fail(Object) maps null to an empty type instead.
	 */
	public void success(Object data){
		this.success();
		this.type = data.getClass().getSimpleName();
		this.data = data;
	}
	
	public void fail(Object data){
		this.fail();
		this.type = data == null ? "" : data.getClass().getSimpleName();
		// The failure payload is stored already formatted, e.g. "timeout" becomes
		// "Fail:[timeout]"; null stays null.
		this.data = format(data);
	}
	
	/**
	 * 统一去格式化错误返回。 <br>
	 * 其他方法可以调用本方法去处理返回。
	 */
	public Object format(Object data){
		return data == null ? null : "Fail:["+data.toString()+"]"; 
	}
	
	
	@Override
	public String toString(){
		String data = this.data != null ? this.data.toString() : "null";
		return "JsonResponse: code="+code+";result="+result+";type="+type+";data="+data;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}

	public String getType() {
		return type;
	}

	public int getTotal() {
		return this.getSize();
	}

	/**
	 * A List of 3 gives 3; any other payload, null included, gives 1.
	 */
	public int getSize() {
		if(data instanceof List)
			return ((List<?>)data).size();
		else
			return 1; 
	}
	
	public int getPage(){
		return 1;
	}
	
	public int getPages(){
		return 1;
	}

}
