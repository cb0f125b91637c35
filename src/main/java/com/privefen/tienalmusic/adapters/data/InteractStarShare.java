/*
 * Section holding one intro string. It reports TYPE_SHARE and always counts one row, even when the
 * intro is null.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;

public class InteractStarShare extends InteractStarItem {
	private String intro;

	public InteractStarShare(String intro) {
		super();
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

	@Override
	public int getType() {
		return TYPE_SHARE;
	}

	@Override
	public int getItemCount() {
		return 1;
	}

	@Override
	public String getHintText(Context context) {
		// Same string resource that InteractHotShare uses; a null context yields the fixed
		// fallback.
		return (context != null) ? context.getString(R.string.interact_star_share) : "分享有奖";
	}
	
}
