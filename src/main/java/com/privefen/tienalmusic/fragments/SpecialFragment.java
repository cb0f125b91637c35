/*
 * Shows a featured selection as a load-more track list, with a fixed title and a header image
 * taken from a SpecialInfo passed as a serialized argument. Tapping any row pushes a
 * TrackListDetailFragment into the main tab container and adds it to the back stack. mMusicList
 * backs the adapter, so its size drives getMusicCount and the computed list height.
 */
package com.privefen.tienalmusic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.data.SpecialInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;

import java.util.ArrayList;

public class SpecialFragment extends TrackListFragment implements AdapterView.OnItemClickListener {

	private ArrayList<VelvanorMusicInfo> mMusicList = null;
	private TrackListAdapter mTrackListAdapter = null;
	private SpecialInfo mSpecialInfo = null;

	@Override
	public int currModuleType() {
		return 0;
	}
	
	public static SpecialFragment newInstance(SpecialInfo obj) {
		SpecialFragment f = new SpecialFragment();
		Bundle b = new Bundle();
		b.putSerializable("SpecialInfo",obj);
		f.setArguments(b);
		return f;
	}
	
	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		super.onBaseFragmentLoad(savedInstanceState);
		
		// Setup runs only while no adapter exists. A repeated load of the same instance therefore
		// keeps its adapter and list instead of replacing them with empty ones.
		if(mTrackListAdapter == null) {
			// This requires creation through newInstance, which stores the SpecialInfo under this
			// key.
			mSpecialInfo = (SpecialInfo) getArguments().getSerializable("SpecialInfo");
			mMusicList = new ArrayList<VelvanorMusicInfo>();
			mTrackListAdapter = new TrackListAdapter(getActivity(), true, this, mMusicList);
			// Load-more mode is switched on before the adapter is attached to the list.
			setLoadMoreMode(true);
			setVelvanorBaseApapter(mTrackListAdapter);
			setTitle("特别推荐");
			setHeaderImagePath(mSpecialInfo.imgUrl);
			setOnItemClickListener(this);
		}
	}
	
	@Override
	protected int getMusicCount() {
		return mMusicList.size();
	}
	
	@Override
	protected int getListViewHeightBasedOnChildren() {
		// The height is the top bar plus track_item_height for each row, so 10 rows give the bar
		// plus ten item heights, and an empty list gives the bar alone.
		int add = getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
		int listHeight = (mMusicList.size()) * getResources().getDimensionPixelSize(R.dimen.track_item_height);
		return add + listHeight;
	}

	@Override
	protected ArrayList<VelvanorMusicInfo> getTrackList() {
		return null;
	}
	
	@Override
	public void onLoadingViewFailureFaceClick() {
	}
	
	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position and id are not used, so every row opens the same detail screen.
		launchSinger();
	}
	
	private void launchSinger() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		// The new screen slides in from the right with no exit animation. Adding it to the back
		// stack under "singerInfo" lets Back return to this list.
		trans.setCustomAnimations(R.anim.slide_in_right, 0);
		trans.replace(R.id.main_tab_ll, new TrackListDetailFragment(), "singerInfo");
		trans.addToBackStack("singerInfo");
		trans.commit();
	}

	@Override
	protected void discuss() {
		Intent it = new Intent(getActivity(), DiscussActivity.class);
		startActivity(it);
	}

	@Override
	protected void favorite() {
		
	}

	@Override
	public void share() {
		
	}

}
