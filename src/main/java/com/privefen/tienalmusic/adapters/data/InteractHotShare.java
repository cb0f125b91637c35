/*
 * Section holding a single intro string. It reports TYPE_SHARE and always counts as exactly one
 * row, whatever the intro holds, even null.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;

public class InteractHotShare extends InteractHotItem {
	private String intro;

	public InteractHotShare(String intro) {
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
		// Uses the same string resource as InteractStarShare, with a fixed fallback when context
		// is null.
		return (context != null) ? context.getString(R.string.interact_star_share) : "分享有奖";
	}
}
