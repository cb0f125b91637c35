/*
 * Base for the video detail sections. It defines type codes 0 to 3 and a hint position that stays
 * -1 until setHintPosition is called, while hint text, type and count come from subclasses.
 */
package com.privefen.tienalmusic.adapters.data;

public abstract class VideoDetailItem implements VelvanorMultiItem {

	/**
	 * 0: hint
	 * 1: intro info
	 * 2: music
	 * 3: video same type
	 */
	public static final int TYPE_MAX = 4;
	
	/**
	 * hint
	 */
	public static final int TYPE_HINT = 0;
	
	/**
	 * info
	 */
	public static final int TYPE_INFO = 1;
	
	/**
	 * music
	 */
	public static final int TYPE_MUSIC = 2;
	
	/**
	 * same
	 */
	public static final int TYPE_SAME = 3;
	
	@Override
	public int getHintPosition() {
		return hintPosition;
	}

	public void setHintPosition(int hintPosition) {
		this.hintPosition = hintPosition;
	}
	protected int hintPosition = -1;
}
