/*
 * Shared base for the MainYao sections. It defines type codes 0 to 5 and a stored hint position,
 * and leaves hint text, type and count of VelvanorMultiItem to each subclass.
 */
package com.privefen.tienalmusic.adapters.data;

public abstract class MainYaoYiYaoItem implements VelvanorMultiItem {

	/**
	 * 0: hint
	 * 1: nearby
	 * 2: area
	 * 3: city
	 * 4: province
	 * 5: recommend
	 */
	public static final int TYPE_MAX = 6;
	
	/**
	 * hint
	 */
	public static final int TYPE_HINT = 0;
	
	/**
	 * nearby
	 */
	public static final int TYPE_NEARBY = 1;
	
	/**
	 * area
	 */
	public static final int TYPE_AREA = 2;
	
	/**
	 * city
	 */
	public static final int TYPE_CITY = 3;
	
	/**
	 * province
	 */
	public static final int TYPE_PROVINCE = 4;
	
	/**
	 * recommend
	 */
	public static final int TYPE_RECOMMEND = 5;
	
	@Override
	public int getHintPosition() {
		return hintPosition;
	}

	/**
	 * Stores the value as given, with no range check.
	 */
	public void setHintPosition(int hintPosition) {
		this.hintPosition = hintPosition;
	}
	/**
	 * Stays -1 until setHintPosition assigns a value.
	 */
	protected int hintPosition = -1;
}
