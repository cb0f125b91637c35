/*
 * A tab fragment whose content is the R.layout.main layout; selecting the tab and first creation
 * do nothing, and its attach and save-state overrides only defer to the base class.
 */
package com.privefen.tienalmusic.fragments.download;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;

public class DownVideoFragment extends TabFragment {
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	public void onTabSelected() {

	}
	
	/**
	 * Swaps a TrackListDetailFragment into main_tab_ll, sliding in from the right with no exit
	 * animation; adding it to the back stack lets Back restore the previous content.
	 */
	private void switchToMusicBox() {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right, 0);
		transaction.replace(R.id.main_tab_ll, new TrackListDetailFragment(), "MusicBoxFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.main;
	}

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
    }
}
