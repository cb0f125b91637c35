/*
 * Base for the ring sections, with type codes 0 to 3, a hint position and an untyped attached
 * object. It declares hint text, type and count itself rather than implementing VelvanorMultiItem.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

public abstract class MyCrbtItem {
	/**
	 * 0: hint
	 * 1: my ring
	 * 2: introduce
	 * 3: hot ring
	 */
	public static final int TYPE_MAX = 4;
	
	/**
	 * hint
	 */
	public static final int TYPE_HINT = 0;
	
	/**
	 * my ring
	 */
	public static final int TYPE_MYRING = 1;
	
	/**
	 * introduce
	 */
	public static final int TYPE_INTRODUCE = 2;
	
	/**
	 * HOT ring
	 */
	public static final int TYPE_HOTRING = 3;
	/**
	 * Untyped attachment that stays null until setObject is called, so callers must cast whatever
	 * getObject returns.
	 */
	private Object mObject = null;
	
	public abstract String getHintText(Context context);
	
	public abstract int getType();
	
	public abstract int getItemCount();
	
	public Object getObject() {
		return mObject;
	}

	public void setObject(Object object) {
		mObject = object;
	}
	public int getHintPosition() {
		return hintPosition;
	}

	public void setHintPosition(int hintPosition) {
		this.hintPosition = hintPosition;
	}
	protected int hintPosition = -1;
}
