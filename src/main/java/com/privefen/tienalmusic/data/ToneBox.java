/*
 * Holds the title and image URL for one tab of the custom music box.
 */
package com.privefen.tienalmusic.data;

/**
 * 自定义音乐盒里面的tab数据
 *
 */
public class ToneBox {

	public String title;
	public String imgUrl;
}
