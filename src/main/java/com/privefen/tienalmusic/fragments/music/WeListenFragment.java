/*
 * Shows the "we listen" track list. On load it sets up the base track-list screen and starts a
 * MusicWeListenOperation. The shared onHttpOperationFinished callback routes each finished request
 * by comparing it with the stored operation fields. A list result is kept in mMusicListInfo, which
 * feeds the adapter, header, intro, play list and the item count used for click bounds. After any
 * MusicListInfo result, a DiscussNumOperation for module 3, id "1" follows, and its count is shown
 * when positive. Failures show a failure face whose tap retries the list request, and onDestroy
 * hands both requests to cancelOperationIfRunning.
 */
package com.privefen.tienalmusic.fragments.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.MusicListInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.music.MusicWeListenOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 我们在听
 * 
 */
public class WeListenFragment extends TrackListFragment implements AdapterView.OnItemClickListener, 
				HttpOperationListener, OnDataClickListener{

	/**
	 * Holds the last list result and stays null until a MusicListInfo arrives; getMusicCount,
	 * getTrackList and discuss all treat null as no data.
	 */
	private MusicListInfo mMusicListInfo = null;
	private TrackListAdapter mTrackListAdapter = null;
	
	/**
	 * Kept so onHttpOperationFinished can tell which request finished by reference, and so
	 * onDestroy can cancel it; each call to getWeListen replaces it.
	 */
	private MusicWeListenOperation mWeListenOperation = null;
	private DiscussNumOperation mDiscussNumOperation = null;

	public static WeListenFragment newInstance() {
		return new WeListenFragment();
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		super.onBaseFragmentLoad(savedInstanceState);

		setTitle(R.string.we_listen);
		setLoadMoreMode(false);
		setOnItemClickListener(this);
		setShowFavorite(false);
		getWeListen();
		showTitleRightAction(false);
		setLanguageButtonShow(true);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outSate) {
		super.onSaveInstanceState(outSate);
	}
	
	/**
	 * Shows the loading view and starts a fresh list request with this fragment as listener; the
	 * failure face also calls it to retry.
	 */
	private void getWeListen() {
		showLoadingView(true);
		mWeListenOperation = MusicWeListenOperation.create();
		mWeListenOperation.addOperationListener(this);
		mWeListenOperation.start();
	}
	
	@Override
	protected int getMusicCount() {
		if (mMusicListInfo != null && mMusicListInfo.musicList != null) {
			return mMusicListInfo.musicList.size();
		}
		return 0;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// /--minus listview's header view count====
		int offset = 2;
		// Example: with 10 tracks, positions 2 to 11 map to track indices 0 to 9, while header
		// positions 0 and 1 and any position past the list are ignored.
		if (position - offset >= 0 && position - offset < getMusicCount()) {
			addToPlayList(position - offset, view);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Either field may still be null here if its request never started.
		cancelOperationIfRunning(mWeListenOperation);
		cancelOperationIfRunning(mDiscussNumOperation);
	}
	@Override
	public void onLoadingViewFailureFaceClick() {
		getWeListen();
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Matching is by reference, so a callback from an operation that a retry has since
		// replaced matches neither field and is dropped.
		if (operation == mWeListenOperation) {
			getWeListenFinished(result);
		} else if (operation == mDiscussNumOperation) {
			getDiscussNumFinished(result);
		}
	}
	
	@Override
	protected ArrayList<VelvanorMusicInfo> getTrackList() {
		return mMusicListInfo != null ? mMusicListInfo.musicList : null;
	}
	
	@Override
	protected void favorite() {
		
	}
	
	@Override
	public void share() {

	}

	@Override
	protected void discuss() {
		// Does nothing until the list has loaded, since the discussion takes its image URL from
		// mMusicListInfo.
		if (mMusicListInfo != null) {
			DiscussObject discuss = new DiscussObject();
			// module type of the "we listen" list
			discuss.moduleType = 3;
			// Module 3 with id "1" is the same pair getDiscussNum passes, so the displayed count
			// and the opened discussion use the same key.
			discuss.id = "1";
			discuss.imgUrl = mMusicListInfo.imgUrl;
			discuss.title = getTitle();
			discuss.subTitle = "";
			discuss.isVip = true;

			Intent intent = new Intent(getActivity(),
					DiscussActivity.class);
			intent.putExtra("DiscussObject", discuss);
			startActivity(intent);
		}
	}
	
	/**
	 * There are three outcomes. A MusicListInfo with tracks builds the adapter and fills header,
	 * intro and play list. One with a null track list shows the no-data view. Any other payload,
	 * or a failed request, shows a failure face and a toast.
	 */
	private void getWeListenFinished(OperationResult result) {
		if (result.succ) {
			if (result.data instanceof MusicListInfo) {
				mMusicListInfo = (MusicListInfo)result.data;
				if (mMusicListInfo.musicList != null) {
					mTrackListAdapter = new TrackListAdapter(getActivity(), true, this, mMusicListInfo.musicList);
					mTrackListAdapter.setOnDataClickListener(this);
					setVelvanorBaseApapter(mTrackListAdapter);
					showLoadingView(false);
					setTotalTrackNum(mMusicListInfo.musicList.size());
					setListTopInfoText(mMusicListInfo.intro);
					setHeaderImagePath(mMusicListInfo.imgUrl);
					setMusicList(mMusicListInfo.musicList);
					setCommonVelvanorCreator(mMusicListInfo.headerImgUrl);
				} else {
					showLoadingViewNoData();
				}
				// Runs whether or not the track list was null, so the discussion count is fetched
				// for an empty list too.
				getDiscussNum();
			} else {
				showFailureFace(R.string.data_error);
				VelvanorToast.makeText(getActivity(), R.string.data_error);
			}
		} else {
			showFailureFace(result.error.msg);
			Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT)
				.show();
		}
	}
	
	private void getDiscussNum() {
		mDiscussNumOperation = DiscussNumOperation.create(
				3, "1");
		mDiscussNumOperation.addOperationListener(this);
		mDiscussNumOperation.start();
	}

	private void getDiscussNumFinished(OperationResult result) {
		if (result.succ) {
			// The payload is unboxed as an Integer; a count of zero or less leaves the displayed
			// discussion count unchanged.
			int num = (Integer) result.data;
			if (num > 0) {
				setDiscussNum(num);
			}
		}
	}

	@Override
	public int currModuleType() {
		return 3;
	}
	
	@Override
	public void onDataClick(View view, int clickId, Object data) {
		// Adapter rows pass their VelvanorMusicInfo directly; other payloads are ignored.
		if (data instanceof VelvanorMusicInfo) {
			showMusicActionDialog((VelvanorMusicInfo)data);
		}
	}
}
