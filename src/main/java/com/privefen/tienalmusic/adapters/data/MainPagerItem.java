/*
 * Base for the main pager sections. It numbers the section kinds 0 to 12 for getType, and stores a
 * hint position that starts at -1 and is changed only by setHintPosition, which returns it
 * unchanged from getHintPosition.
 */
package com.privefen.tienalmusic.adapters.data;

public abstract class MainPagerItem implements VelvanorMultiItem {
	public static final int TYPE_HINT = 0;
	public static final int TYPE_SPECIAL = 1;
	public static final int TYPE_VELVANOR_MUSIC = 2;	
	public static final int TYPE_SCENE_TRACK_LIST = 3;
	public static final int TYPE_TRACK_LIST= 4;	//普通歌单
	public static final int TYPE_HOT_TRACK = 5;
	public static final int TYPE_NEW_RECOMMEND = 6;
	public static final int TYPE_SINGLE_MUSIC = 7;
	public static final int TYPE_TONE = 8;
	public static final int TYPE_DIGIT_ALBUM = 9;
	public static final int TYPE_ALBUM = 10;
	public static final int TYPE_SUBJECT = 11;
	public static final int TYPE_PARTNER = 12;
	/**
	 * One past the largest code, 12, so it equals the count of codes 0 through 12.
	 */
	public static final int TYPE_MAX = 13;
	
	protected int hintPosition = -1;
	
	public MainPagerItem() {
		super();
	}
	
	@Override
	public int getHintPosition() {
		return hintPosition;
	}

	public void setHintPosition(int hintPosition) {
		this.hintPosition = hintPosition;
	}
}
