/*
 * Plain holder for a digital album's price, title, image and singer.
 */
package com.privefen.tienalmusic.data;

public class DigitAlbumBaseInfo {
	public float pay;
	public String title;
	public String imgUrl;
	public String singerName;
}
