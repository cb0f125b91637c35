package com.privefen.tienalmusic.data;

/**
 *  一零八度歌声数据
 */
public class NewTrack {
	/**
	 * Plain holder; type has no documented meaning here.
	 */
	public String id;// id
	public String title;// 标题
	public String imgUrl;// 头像url
	public int type;
	public String subInfo;// 副标题

}
