/*
 * Plain holder for one custom music box track: song, singer, image URL and id.
 */
package com.privefen.tienalmusic.data;

/**
 * 自定义音乐盒轨道对应的数据
 *
 */
public class TrackInfo {

	public String song;
	public String singerName;
	public String imgUrl;
	public String id;
}
