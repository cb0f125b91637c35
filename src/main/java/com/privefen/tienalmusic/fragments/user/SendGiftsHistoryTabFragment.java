/*
 * Tab fragment that only supplies its layout, fragment_send_gift_history_tab, to the TabFragment
 * base; its creation hook and tab-selection hook are empty.
 */
package com.privefen.tienalmusic.fragments.user;

import android.os.Bundle;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.fragments.base.TabFragment;

public class SendGiftsHistoryTabFragment extends TabFragment {

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {

	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_send_gift_history_tab;
	}

	@Override
	public void onTabSelected() {

	}

}
