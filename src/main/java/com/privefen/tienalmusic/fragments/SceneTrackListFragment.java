/*
 * Shows a scene's tracks inside the TrackListFragment frame. The scene's title and header image
 * come from a SceneTrackList passed in as a serialized argument. The adapter is bound to mList, so
 * that list's size drives both getMusicCount and the computed list height.
 */
package com.privefen.tienalmusic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SceneAdapter;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;

import java.util.ArrayList;

public class SceneTrackListFragment extends TrackListFragment {

	private ArrayList<Object> mList = null;
	private SceneAdapter mSceneAdapter = null;
	private SceneTrackList mSceneTrackList = null;

	@Override
	public int currModuleType() {
		return 0;
	}
	
	/**
	 * The object must be Serializable and is stored under the key "SceneTrackList", which
	 * onBaseFragmentLoad reads back.
	 */
	public static SceneTrackListFragment newInstance(SceneTrackList obj) {
		SceneTrackListFragment f = new SceneTrackListFragment();
		Bundle b = new Bundle();
		b.putSerializable("SceneTrackList",obj);
		f.setArguments(b);
		return f;
	}
	
	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		super.onBaseFragmentLoad(savedInstanceState);
		
		// This requires the fragment to have been created through newInstance, which sets the
		// arguments read here.
		mSceneTrackList = (SceneTrackList) getArguments().getSerializable("SceneTrackList");
		mList = new ArrayList<Object>();
		mSceneAdapter = new SceneAdapter(getActivity(), this, false, mList);
		setVelvanorBaseApapter(mSceneAdapter);
		setTitle(mSceneTrackList.title);
		setHeaderImagePath(mSceneTrackList.imgUrl);
	}
	
	@Override
	protected int getMusicCount() {
		return mList.size();
	}
	
	@Override
	protected int getListViewHeightBasedOnChildren() {
		// Total height is the top bar plus one fixed item height per row. For example, 4 rows give
		// musictopbar_height + 4 × track_item_height, and an empty list yields the bar height
		// alone.
		int add = getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
		int listHeight = (mList.size()) * getResources().getDimensionPixelSize(R.dimen.track_item_height);	
		return add + listHeight;
	}

	@Override
	protected ArrayList<VelvanorMusicInfo> getTrackList() {
		return null;
	}
	
	@Override
	public View getCustomTopView(ListAdapter adapter,ViewGroup parent) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.specialfragmenttopview, parent, false);
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		
	}

	@Override
	protected void discuss() {
		// Opens the discussion screen with no extras, so it carries no data about this scene.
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
