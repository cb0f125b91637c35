/*
 * A MyCrbtItem typed TYPE_INTRODUCE with a fixed count of 1 and no hint text.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

public class TextIntroduceItem extends MyCrbtItem {

	
	
	@Override
	public int getItemCount() {
		return 1;
	}

	@Override
	public String getHintText(Context context) {
		return null;
	}

	@Override
	public int getType() {
		return TYPE_INTRODUCE;
	}

}
