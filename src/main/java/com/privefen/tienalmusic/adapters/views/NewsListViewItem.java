/*
 * Holds one entry of a news detail list: a section type from the constants below, the news it
 * belongs to, a start position and a count.
 */
package com.privefen.tienalmusic.adapters.views;

import com.privefen.tienalmusic.data.NewsInfo;

/**
 * 新闻详情viewtype
 */
public class NewsListViewItem{
	/*介绍部分*/
	public static final int TYPE_INTRODUCE = 0;
	/*视频部分提示*/
	public static final int TYPE_VIDEO_HINT = 1;
	/*视频*/
	public static final int TYPE_VIDEO = 2;
	/*音乐部分提示*/
	public static final int TYPE_MUSIC_HINT = 3;
	/*音乐*/
	public static final int TYPE_MUSIC = 4;
	/*图文*/
	public static final int TYPE_IMG_TEXT = 5;
	/**
	 * Number of section kinds, also used as the default type, so a new item matches none of the
	 * real types until one is set.
	 */
	public static final int TYPE_MAX = 6;
	
	public NewsInfo newsDetail;
	public int startPosition = -1;
	public int count = 0;
	public int type = TYPE_MAX;
	public int getStartPosition() {
		return startPosition;
	}
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
	
}
