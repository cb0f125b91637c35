package com.privefen.tienalmusic.adapters.data;

public abstract class MyMusicItem implements VelvanorMultiItem {
	/**
	 * 0: type header grid
	 * 1: scene track list
	 * 2: track list
	 */
	public static final int TYPE_MAX = 3;
	
	/**
	 * type header grid
	 */
	public static final int TYPE_HEADER_GRID = 0;
	
	/**
	 * type scene track list
	 */
	public static final int TYPE_SCENE = 1;
	
	/**
	 * type track list
	 */
	public static final int TYPE_TRACK_LIST = 2;
	
	@Override
	public int getHintPosition() {
		return hintPosition;
	}

	public void setHintPosition(int hintPosition) {
		this.hintPosition = hintPosition;
	}
	/**
	 * Stays at -1 until setHintPosition is called, marking an unassigned hint position.
	 */
	protected int hintPosition = -1;
}
