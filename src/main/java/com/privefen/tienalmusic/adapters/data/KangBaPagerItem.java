/*
 * Base for the KangBa pager sections. It defines the type codes 0 to 3 and TYPE_MAX as one past
 * the largest, and keeps a hint position that starts at -1.
 */
package com.privefen.tienalmusic.adapters.data;

public abstract class KangBaPagerItem implements VelvanorMultiItem {
	public static final int TYPE_HINT = 0;
	public static final int TYPE_TOP = 1;
	public static final int TYPE_RANK = 2;
	public static final int TYPE_POLL = 3;
	public static final int TYPE_MAX = 4;
	protected int hintPosition = -1;
	
	public KangBaPagerItem() {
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
