/*
 * Tab fragment that only supplies its layout, fragment_deposition_history_tab, to the TabFragment
 * base; its first-creation hook and its tab-selection hook do nothing.
 */
package com.privefen.tienalmusic.fragments.user;

import android.os.Bundle;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.fragments.base.TabFragment;

public class DepositionHistoryTabFragment extends TabFragment {

	public DepositionHistoryTabFragment() {
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {

	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_deposition_history_tab;
	}

	@Override
	public void onTabSelected() {

	}

}
