/*
 * Plain holder for an ad's image URL, title and numeric type.
 */
package com.privefen.tienalmusic.data;

public class MainAdInfo {

	public String imgUrl;
	public String title;
	
	public int adType;
	
}
