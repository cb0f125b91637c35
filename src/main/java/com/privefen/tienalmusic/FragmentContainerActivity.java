/*
 * Shows one content fragment, chosen by the launching intent's type extra, above a player bar.
 * Tapping the bar's picture slides a PlayerFragment over the container and puts it on the back
 * stack. The content fragment's title back button finishes the activity. The bar's engine listener
 * is registered in onResume and again when the player fragment is destroyed, and it is
 * unregistered in onPause, so it listens only while this screen is in front.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.privefen.tienalmusic.fragments.base.VelvanorFragment;
import com.privefen.tienalmusic.fragments.digitalAlbum.DigitalDetailFragment;
import com.privefen.tienalmusic.fragments.player.PlayerFragment;
import com.privefen.tienalmusic.fragments.tracklist.ChantRecommendListFragment;
import com.privefen.tienalmusic.views.PlayerBar;

public class FragmentContainerActivity extends VelvanorFragmentActivity implements PlayerFragment.PlayerFragmentListener {
	public static final String ACTION_TYPE = "type";
	public static final String ACTION_ID = "id";
	public static final int FRAGMENT_DIGITAL_DETAIL = 0;
	public static final int FRAGMENT_CHANT_RECOMMEND_LIST = 1;
	private PlayerBar mPlayerBar;
	
	/**
	 * Shared back handler given to whichever content fragment getFragment builds, so its title
	 * back button closes this activity.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		mPlayerBar = (PlayerBar) findViewById(R.id.player_bar);
		mPlayerBar.setOnPicClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				launchPlayerFragment();
			}
		});
		String tag = makeFragmentName(R.id.fragment_frame_view, 0L);
		VelvanorFragment fragment = getFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_frame_view, fragment, tag);
		ft.commit();
	}

	private VelvanorFragment getFragment() {
		Intent intent = getIntent();
		VelvanorFragment fragment = null;
		// Bundle.getInt returns 0 when the key is missing, so an intent without ACTION_TYPE falls
		// into the digital detail case, which reads ACTION_ID as the album id.
		switch (intent.getExtras().getInt(ACTION_TYPE)) {
		case FRAGMENT_DIGITAL_DETAIL:
			fragment = DigitalDetailFragment.newInstance(intent.getExtras().getString(ACTION_ID), "");
			((DigitalDetailFragment)fragment).setOnTitleBackListener(onClickListener);
			break;
		case FRAGMENT_CHANT_RECOMMEND_LIST:
			fragment = ChantRecommendListFragment.newInstance();
			((ChantRecommendListFragment)fragment).setOnTitleBackListener(onClickListener);
			break;
		}
		return fragment;
	}

	@Override
	public void onLaunchSinger() {
	}

	private void launchPlayerFragment() {
		PlayerFragment playerFragment = new PlayerFragment();
		playerFragment.setPlayerFragmentListener(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The pop animation slide_out_bottom plays when Back pops this transaction, so the player
		// slides up on entry and back down on exit.
		ft.setCustomAnimations(R.anim.slide_in_bottom, 0, 0, R.anim.slide_out_bottom);
		ft.replace(R.id.container, playerFragment, "PlayerFragment");
		// With the back stack entry, Back removes the player and restores the earlier content of
		// R.id.container instead of finishing the activity.
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Re-registers the bar's engine listener when the player fragment closes, so the bar listens
	 * to the engine again.
	 */
	@Override
	public void onPlayerFragmentDestroy() {
		if (mPlayerBar != null) {
			mPlayerBar.registerEngineListener();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayerBar != null) {
			mPlayerBar.registerEngineListener();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the listener is not left attached while the
		// activity is paused.
		if (mPlayerBar != null) {
			mPlayerBar.unregisterEngineListener();
		}
	}

	public void showPlayerBar(boolean show) {
		// Hides the whole bar container; GONE also frees its layout space, unlike INVISIBLE.
		findViewById(R.id.player_bar_container).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
