/*
 * Single-row top section that carries a KangBaPeriodsV2 object. It reports TYPE_TOP, the same code
 * as KangBaMainTop, and returns null as its heading.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.KangBaPeriodsV2;

public class KangBaMainTopV2 extends KangBaPagerItem {
	
	public KangBaPeriodsV2 periodsV2;

	public KangBaMainTopV2(KangBaPeriodsV2 periodsV2) {
		super();
		this.periodsV2 = periodsV2;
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
