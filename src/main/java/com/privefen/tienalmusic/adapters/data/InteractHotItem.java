/*
 * Base for the interaction-page sections: it defines the type codes 0 to 4 that subclasses return
 * from getType. It also keeps a hint position, which stays -1 until setHintPosition is called.
 */
package com.privefen.tienalmusic.adapters.data;

public abstract class InteractHotItem implements VelvanorMultiItem {
	public static final int TYPE_HINT = 0;
	public static final int TYPE_SHARE = 1;
	public static final int TYPE_OFFICIAL = 2;
	public static final int TYPE_WEEK = 3;
	public static final int TYPE_POLL = 4;
	public static final int TYPE_MAX = 5;
	
	protected int hintPosition = -1;

	@Override
	public int getHintPosition() {
		return hintPosition;
	}

	public void setHintPosition(int hintPosition) {
		this.hintPosition = hintPosition;
	}
}
