/*
 * Shows the "we recommend" list, built from two parallel lists in one MusicRecommendResult. The
 * recommendation entries drive the adapter, row count and click bounds. The plain
 * VelvanorMusicInfo list is what the base class receives as the play list and track list. Loading
 * starts a MusicRecommendListOperation, and onHttpOperationFinished routes each result by
 * comparing the finished operation with the stored fields. After any MusicRecommendResult, a
 * DiscussNumOperation for module 4, id "1" is started and a positive count is displayed. A failure
 * face retries the list request, and onDestroy hands both requests to cancelOperationIfRunning.
 */
package com.privefen.tienalmusic.fragments.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.MusicRecommendListAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.MusicRecommend;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.music.MusicRecommendListOperation;
import com.privefen.tienalmusic.http.result.MusicRecommendResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class WeRecommendFragment extends TrackListFragment implements
		AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {

	/**
	 * Recommendation rows shown by the adapter; their count, not mMusicList's, is used for
	 * getMusicCount, list height and the total track number.
	 */
	private ArrayList<MusicRecommend> mMusicRecommendList = null;
	/**
	 * Track list handed to setMusicList and returned by getTrackList, stored exactly as it came in
	 * the result, even when null.
	 */
	private ArrayList<VelvanorMusicInfo> mMusicList = null;
	private MusicRecommendListAdapter mRecommendListAdapter = null;

	/**
	 * Kept for reference matching in onHttpOperationFinished and for cancellation in onDestroy;
	 * each retry replaces it.
	 */
	private MusicRecommendListOperation mMusicRecommendOperation = null;
	private DiscussNumOperation mDiscussNumOperation = null;

	public static WeRecommendFragment newInstance() {
		return new WeRecommendFragment();
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		super.onBaseFragmentLoad(savedInstanceState);

		setTitle(R.string.we_recommend);
		setLoadMoreMode(false);
		setOnItemClickListener(this);
		setShowFavorite(false);
		getWeRecommend();
		showTitleRightAction(false);
		setLanguageButtonShow(true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outSate) {
		super.onSaveInstanceState(outSate);

	}

	/**
	 * Shows the loading view and starts a new recommendation request; the failure face calls it
	 * again to retry.
	 */
	private void getWeRecommend() {
		showLoadingView(true);
		mMusicRecommendOperation = MusicRecommendListOperation.create();
		mMusicRecommendOperation.addOperationListener(this);
		mMusicRecommendOperation.start();
	}
	
	/**
	 * Sizes the list from the row count instead of measuring children; for example, 5 rows at a
	 * 120 px item height plus a 60 px operation bar give 660 px.
	 */
	@Override
	protected int getListViewHeightBasedOnChildren() {
		return getOperationBarHeight() + getMusicCount()
				* getResources().getDimensionPixelSize(R.dimen.recommend_track_item_height);
	}
	
	@Override
	protected int getMusicCount() {
		if (mMusicRecommendList != null) {
			return mMusicRecommendList.size();
		}
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// /--minus listview's header view count====
		int offset = 2;
		// Example: with 4 recommendation rows, positions 2 to 5 map to indices 0 to 3 for
		// addToPlayList, and header positions 0 and 1 are ignored.
		if (position - offset >= 0 && position - offset < getMusicCount()) {
			addToPlayList(position - offset, view);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelOperationIfRunning(mMusicRecommendOperation);
		// Either field may still be null here if its request never started.
		cancelOperationIfRunning(mDiscussNumOperation);
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		getWeRecommend();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Matching is by reference, so a callback from an operation that a retry has replaced
		// matches neither field and is ignored.
		if (operation == mMusicRecommendOperation) {
			getWeRecommendFinished(result);
		} else if (operation == mDiscussNumOperation) {
			getDiscussNumFinished(result);
		}
	}

	@Override
	protected ArrayList<VelvanorMusicInfo> getTrackList() {
		return mMusicList;
	}

	@Override
	protected void favorite() {

	}

	@Override
	public void share() {

	}

	@Override
	protected void discuss() {
		// Requires the recommendation list to have loaded; the image is read back from the header
		// path set when the result arrived, since no result object is kept.
		if (mMusicRecommendList != null) {
			DiscussObject discuss = new DiscussObject();
			// module type of the "we recommend" list
			discuss.moduleType = 4;
			// Module 4 with id "1" is the same pair getDiscussNum uses, so the displayed count and
			// the opened discussion share one key.
			discuss.id = "1";
			discuss.imgUrl = getHeaderImagePath();
			discuss.title = getTitle();
			discuss.subTitle = "";
			discuss.isVip = true;

			Intent intent = new Intent(getActivity(), DiscussActivity.class);
			intent.putExtra("DiscussObject", discuss);
			startActivity(intent);
		}
	}

	/**
	 * Both lists are stored before the null check, so a result without recommendation rows clears
	 * earlier rows and shows the no-data view. Only a non-null recommendation list builds the
	 * adapter and sets the header image, play list, intro and creator.
	 */
	private void getWeRecommendFinished(OperationResult result) {
		if (result.succ) {
			if (result.data instanceof MusicRecommendResult) {
				MusicRecommendResult musicRecommendResult = (MusicRecommendResult) result.data;
				mMusicRecommendList = musicRecommendResult.recommendList;
				mMusicList = musicRecommendResult.musicInfoList;
				if (mMusicRecommendList != null) {
					// Stored here because discuss() later reads the image back through
					// getHeaderImagePath.
					setHeaderImagePath(musicRecommendResult.imgUrl);
					mRecommendListAdapter = new MusicRecommendListAdapter(getActivity(), true, this, mMusicRecommendList);
					mRecommendListAdapter.setOnDataClickListener(this);
					setVelvanorBaseApapter(mRecommendListAdapter);
					setMusicList(mMusicList);
					showLoadingView(false);
					setTotalTrackNum(mMusicRecommendList.size());
					setListTopInfoText(musicRecommendResult.intro);
					setCommonVelvanorCreator(musicRecommendResult.headerImgUrl);
				} else {
					showLoadingViewNoData();
				}
				// Fetched even when the recommendation list was null.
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
				4, "1");
		mDiscussNumOperation.addOperationListener(this);
		mDiscussNumOperation.start();
	}

	private void getDiscussNumFinished(OperationResult result) {
		if (result.succ) {
			// Unboxed as an Integer; zero or negative counts leave the displayed count as it was.
			int num = (Integer) result.data;
			if (num > 0) {
				setDiscussNum(num);
			}
		}
	}

	@Override
	public int currModuleType() {
		return 4;
	}

	@Override
	public void onDataClick(View view, int clickId, Object data) {
		// Rows pass a MusicRecommend, so the dialog receives its inner musicInfo; other payloads
		// are ignored.
		if (data instanceof MusicRecommend) {
			showMusicActionDialog(((MusicRecommend)data).musicInfo);
		}
	}
}
