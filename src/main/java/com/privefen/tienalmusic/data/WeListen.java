/*
 * Plain holder for one entry: a background image id, a track, a type code and a title.
 */
package com.privefen.tienalmusic.data;

public class WeListen {
	public int bgResImgId;
	public VelvanorMusicInfo musicInfo;
	public int type;
	public String title; // 在WeListen类中表示显示的title

}
