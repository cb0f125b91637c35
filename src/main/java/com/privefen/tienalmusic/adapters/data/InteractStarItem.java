/*
 * Base for the star-page sections, defining the type codes 0 to 3 that subclasses return. Its hint
 * position stays -1 until setHintPosition is called.
 */
package com.privefen.tienalmusic.adapters.data;

public abstract class InteractStarItem implements VelvanorMultiItem {
	public static final int TYPE_HINT = 0;
	public static final int TYPE_SHARE = 1;
	public static final int TYPE_STAR = 2;
	public static final int TYPE_HAPPY = 3;
	public static final int TYPE_MAX = 4;
	
	protected int hintPosition = -1;

	@Override
	public int getHintPosition() {
		return hintPosition;
	}

	public void setHintPosition(int hintPosition) {
		this.hintPosition = hintPosition;
	}
}
