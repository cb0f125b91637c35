/*
 * Serializable holder for page number, page size, total pages and total rows.
 */
package com.privefen.tienalmusic.data;

import java.io.Serializable;

public class PageInfo implements Serializable{

	public int pageNumber;
	public int pageSize;
	public int totalPage;
	public int totalRow;
	
}
