/*
 * Serializable response contract: code and result strings, a data payload with its type name,
 * paging counts, and success/fail setters.
 */
package com.solbelio.model;

import java.io.Serializable;

public interface DataResponse extends Serializable{
	
	Object getData();
	void setData(Object data);
	
	String getCode();
	
	String getResult();
	
	String getType();
	
	int getTotal();
	
	int getPage();
	
	int getSize();
	
	int getPages();
	
	void fail();
	
	void fail(Object data);
	
	void success();
	
	void success(Object data);

}
