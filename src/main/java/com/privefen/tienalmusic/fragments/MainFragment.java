/*
 * Tab fragment that inflates R.layout.main and leaves its lifecycle hooks empty. Its private
 * switchToMusicBox swaps a TrackListDetailFragment into the main_tab_ll container through the
 * activity's fragment manager.
 */
package com.privefen.tienalmusic.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;

public class MainFragment extends TabFragment{


	@Override
	protected int getRootViewLayout() {
		return  R.layout.main;
	}
	

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		
		
	}


	@Override
	public void onTabSelected() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void switchToMusicBox(){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();		
		// The new fragment slides in from the right, and 0 gives the replaced fragment no exit
		// animation.
		ft.setCustomAnimations(R.anim.slide_in_right, 0);
		ft.replace(R.id.main_tab_ll, new TrackListDetailFragment(),"MusicBoxFragment");
		// Adding to the back stack lets Back undo the replace and restore the previous content.
		ft.addToBackStack(null);
		ft.commit();
	}
	
	

}
