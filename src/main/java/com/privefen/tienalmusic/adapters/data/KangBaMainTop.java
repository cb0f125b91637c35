/*
 * Single-row top section of the KangBa pager with no data and a null heading; it shares TYPE_TOP
 * with KangBaMainTopV2.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

public class KangBaMainTop extends KangBaPagerItem {

	public KangBaMainTop() {
		super();
	}

	@Override
	public int getType() {
		return TYPE_TOP;
	}

	@Override
	public int getItemCount() {
		return 1;
	}

	@Override
	public String getHintText(Context context) {
		return null;
	}


}
