package com.privefen.tienalmusic.listeners;

import android.view.View;

/**
 * Click on a view that carries data: the clicked view, an int whose meaning the sender defines
 * (a position, an action code, a view id) and the data item.
 */
public interface OnDataClickListener {
	/**
	 * data can be of any type, so the receiver casts it to the type its sender uses.
	 */
	public void onDataClick(View view, int position, Object data);
}
