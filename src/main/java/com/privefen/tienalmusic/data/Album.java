/*
 * Plain holder for an album's listen count, title, singer and cover image.
 */
package com.privefen.tienalmusic.data;

public class Album {
	public int listenNum;
	public String title;
	public String singerName;
	public String imgUrl;
}
