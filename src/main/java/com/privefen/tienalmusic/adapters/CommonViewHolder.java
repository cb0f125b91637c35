/*
 * Holds the row view that adapters keep as a recycled view's tag.
 */
package com.privefen.tienalmusic.adapters;

import android.view.View;

public class CommonViewHolder {
	public View mView;
}
