/*
 * Adds paging state to JsonResponse. page(String,int) and size(String,int) read request strings,
 * fall back to the default on empty or unparsable input, and throw when the result is below 1.
 * total(int) then derives pages and clamps size and page. success(Object) can raise size for a
 * long List, so total should be called after it.
 */
package com.solbelio.model;

import java.util.List;

public class PageResponse extends JsonResponse {
	
	public static final String PAGE = "page";

	public static final String SIZE = "size";
	
	public static final Integer DEFAULT_PAGE = 1;
	
	public static final Integer DEFAULT_SIZE = 20;

	public int page = 1;
	
	public int total = 1;
	
	public int pages = DEFAULT_PAGE;
	
	public int size = DEFAULT_SIZE;
	
	/**
	 * Worked example with size 20 and total 45: 45 % 20 is 5, so pages is 45 / 20 + 1 = 3, and a
	 * page of 5 is lowered to 3. With total 7, size drops to 7 and pages is 1. Total 0 sets page,
	 * pages and size to 0.
	 */
	public PageResponse total(int total){
		this.total = total;
		if(total == 0){
			this.page = 0;
			this.pages = 0;
			this.size = 0;
		}else{
			if(total < size)
				this.size = total;
			if(total % size == 0)
				this.pages = total / size;
			else
				this.pages = total / size + 1;
			if(this.page > this.pages)
				this.page = this.pages;
		}
		return this;
	}

	public PageResponse page(String page,int defaultPage) throws Exception {
		try{ 
			// A parse failure such as "abc" is caught and also uses defaultPage; the below-1 check
			// after the try still applies, so a defaultPage of 0 throws.
			if(page == null || "".equals(page))
				this.page = defaultPage;
			else 
				this.page = Integer.valueOf(page);
		}catch (Exception e) { 
			this.page = defaultPage;
		}
		if(this.page < 1)
			throw new Exception("page 不能小于1。");
		return this;
	}
	
	public PageResponse size(String size,int defaultSize) throws Exception {
		try{
			if(size == null || "".equals(size))
				this.size = defaultSize;
			else
				this.size = Integer.valueOf(size);
		}catch (Exception e) {
			this.size = defaultSize;
		}
		if(this.size < 1)
			throw new Exception("size 不能小于1。");
		return this;
	}

	/**
	 * Unlike the String overloads, the int setters do no below-1 check.
	 */
	public PageResponse size(int size){
		this.size = size;
		return this;
	}

	public PageResponse page(int page){
		this.page = page;
		return this;
	}
	/** 成功并且返回结果，格式化数据*/
	public void success(Object data){
		super.success(data);
		// A List result longer than size raises size to its length, so total() should be called after this.
		if(super.data instanceof List && ((List<?>)super.data).size() > this.size)
			this.size = ((List<?>)super.data).size();
	}
	
	public void fail(Object data){
		super.fail(data);
	}
	
	public int getPage(){//当前页
		return this.page;
	}

	public int getTotal(){//总记录条数
		return this.total;
	}

	public int getPages(){//总页数
		return this.pages;
	}
	
	public int getSize(){//每页显示条数
		return this.size;
	}

}
