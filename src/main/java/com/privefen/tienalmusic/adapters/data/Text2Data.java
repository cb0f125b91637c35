/*
 * Plain holder of two strings and an untyped tag, with no behavior.
 */
package com.privefen.tienalmusic.adapters.data;

public class Text2Data {

	public String text1;
	public String text2;
	public Object tag;	
	
}
