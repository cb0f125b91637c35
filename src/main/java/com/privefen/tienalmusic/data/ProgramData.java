/*
 * Plain holder for a program's image URL, id, title and subtitle.
 */
package com.privefen.tienalmusic.data;

public class ProgramData{

	public String imgUrl;
	public String id;
	public String title;
	public String subTitle;
}
