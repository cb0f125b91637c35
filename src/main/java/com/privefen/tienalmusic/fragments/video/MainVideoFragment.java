/*
 * Shows the video home page as a pull-to-refresh list of category rows, plus an optional video-set
 * row. Loading waits until the tab is both created and selected: onFirstActivityCreated and
 * onTabSelected both check mHasSelect and mHasInit, so loadDataFromCache runs once. That method
 * posts mCacheRunnable after 500 ms. The runnable shows any cached page, then starts
 * VideoMainPageOperation, whose result reaches getVideoMainFinished through
 * onHttpOperationFinished. setMainPageData turns either source into adapter rows. Item clicks open
 * VideoDetailActivity or push set, more-list or set-list fragments through launchFragment.
 */
package com.privefen.tienalmusic.fragments.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.VideoMainPageAdapter;
import com.privefen.tienalmusic.adapters.data.VideoPagerItem;
import com.privefen.tienalmusic.adapters.data.VideoPagerSetItem;
import com.privefen.tienalmusic.adapters.data.VideoPagerVideoItem;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoSetInfo;
import com.privefen.tienalmusic.data.VideoTypeList;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.video.VideoMainPageOperation;
import com.privefen.tienalmusic.http.result.VideoMainPageResult;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class MainVideoFragment extends TabFragment
		implements VideoMainPageAdapter.OnVideoPagerItemClickListener, HttpOperationListener,
		WeakHandler.WeakHandlerHolder {

	private VideoMainPageAdapter mVideoPageAdapter = null;

	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;

	private VideoMainPageOperation mVideoMainPageOperation = null;
	private VideoMainPageResult mPageResult = null;

	/**
	 * mHasInit guards the one-time load. mHasSelect records that the tab was selected, which can
	 * happen before the views exist.
	 */
	private boolean mHasInit = false;
	private boolean mHasSelect = false;

	/**
	 * Used here only to post and remove mCacheRunnable; handleMessage does nothing.
	 */
	private WeakHandler mWeakHandler = null;

	public MainVideoFragment() {

	}

	@Override
	public boolean isMobclickAgent() {
		return true;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {

		mWeakHandler = new WeakHandler(this);

		// Views are looked up through the activity, not the root view, so these ids must exist in
		// the activity's current view hierarchy.
		mListView = (PullToRefreshListView) getActivity()
				.findViewById(R.id.mainvideo_listview);
		// Only pull-down is enabled. It reloads the whole page, and onPullUpToRefresh stays empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getVideoMain();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		mLoadingView = (LoadingView) getActivity().findViewById(
				R.id.mainvideo_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getVideoMain();
			}
		});

		// Covers the case where onTabSelected ran before these views existed.
		if (mHasSelect && !mHasInit) {
			mHasInit = true;
			loadDataFromCache();
		}
	}

	private void loadDataFromCache() {
		// The load is delayed by 500 ms, and onDestroy removes the runnable if it is still
		// pending.
		mWeakHandler.postDelayed(mCacheRunnable, 500);
	}

	private final Runnable mCacheRunnable = new Runnable() {
		@Override
		public void run() {
			// Cached data is shown first if present; the network request then refreshes it. Both
			// paths go through setMainPageData.
			mPageResult = CacheUtils.getVideoMainPageCache();
			if (mPageResult != null)
				setMainPageData(mPageResult);
			
			getVideoMain();
		}
	};

	private void getVideoMain() {

		// If a request is already running, this returns at once, so pull-down, the failure face
		// and the cache runnable cannot stack requests.
		if (mVideoMainPageOperation != null
				&& mVideoMainPageOperation.isRunning())
			return;

		// The full-screen loading view shows only before the first adapter exists. Later refreshes
		// keep the current list visible.
		if (mVideoPageAdapter == null) {
			mLoadingView.showLoading();
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}

		mVideoMainPageOperation = VideoMainPageOperation.create();
		mVideoMainPageOperation.addOperationListener(this);
		mVideoMainPageOperation.start();
	}

	private void getVideoMainFinished(OperationResult result) {
		// Runs first on every outcome, so the pull-down header always collapses.
		mListView.onRefreshComplete();

		if (result != null && result.succ
				&& result.data instanceof VideoMainPageResult) {
			mPageResult = (VideoMainPageResult) result.data;
			mLoadingView.setVisibility(View.GONE);
			setMainPageData(mPageResult);
		} else {
			// On failure, the error fills mLoadingView only when nothing is displayed yet.
			// Otherwise showError gets null and the list stays.
			if (mVideoPageAdapter == null) {
				showError(mLoadingView, result);
			} else {
				showError(null, result);
			}
		}
	}

	private void setMainPageData(VideoMainPageResult result) {
		final ArrayList<VideoPagerItem> itemList = new ArrayList<VideoPagerItem>();

		if (result.dataList != null) {
			for (VideoTypeList videoTypeList : result.dataList) {
				// Categories with a null or empty videoList are dropped. For example, three types
				// with one empty give two rows.
				if (videoTypeList.videoList != null
						&& videoTypeList.videoList.size() > 0) {
					VideoPagerVideoItem item = new VideoPagerVideoItem(videoTypeList.videoList);
					// The hint reads "type-value", built from mDataType and kvData. Only rows that
					// have both carry their VideoTypeList as the object that onMoreClick checks.
					if (videoTypeList.kvData != null
							&& videoTypeList.mDataType != null) {
						item.setHintText(videoTypeList.mDataType.value + "-"
								+ videoTypeList.kvData.value);
						item.setObject(videoTypeList);
					}

					itemList.add(item);
				}
			}
		}

		// The video-set row goes last and is left out when the application's open API type is 1.
		if (result.videoSetList != null && result.videoSetList.size() > 0
				&& VelvanorApplication.getApplication().getOpenApiType() != 1) {
			VideoPagerSetItem item = new VideoPagerSetItem(
					result.videoSetList);
			itemList.add(item);
		}

		// The adapter is created once and also serves as the item-click and scroll listener. Later
		// loads reset its data in place.
		if (mVideoPageAdapter == null) {
			mVideoPageAdapter = new VideoMainPageAdapter(getActivity(),
					itemList, true);
			mVideoPageAdapter.setOnVideoPagerItemClickListener(this);
			mListView.setOnItemClickListener(mVideoPageAdapter);
			mListView.setAdapter(mVideoPageAdapter);
			mListView.setOnScrollListener(mVideoPageAdapter);
		} else {
			mVideoPageAdapter.resetData(itemList);
			mVideoPageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		mWeakHandler.removeCallbacks(mCacheRunnable);
		
		cancelOperationIfRunning(mVideoMainPageOperation);

		super.onDestroy();
	}

	@Override
	public void onTabSelected() {
		mHasSelect = true;
		// If the fragment is not yet added and created, only mHasSelect is recorded, and
		// onFirstActivityCreated starts the load later.
		if (isAdded() && !mHasInit && mIsCreated) {
			mHasInit = true;
			loadDataFromCache();
		}
	}

	@Override
	public void onVideoItemClick(VelvanorVideoInfo videoInfo) {
		Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
		intent.putExtra("VideoInfo", videoInfo);
		startActivity(intent);
	}

	@Override
	public void onVideoSetItemClick(VideoSetInfo videoSetInfo) {
		if (videoSetInfo != null) {
			launchFragment(
					VideoSetDetailFragment.newInstance(videoSetInfo.id),
					"VideoSetDetailFragment");
		}
	}

	@Override
	public void onMoreClick(VideoPagerItem item) {
		// Rows carrying a VideoTypeList open that category's more-list; any other item opens the
		// video-set list.
		if (item.getObject() instanceof VideoTypeList) {
			launchFragment(
					VideoMoreContainerFragment.newInstance((VideoTypeList)item.getObject()),
					"VideoMoreContainerFragment");
		} else {
			launchFragment(VideoSetListFragment.newInstance(),
					"VideoSetListFragment");
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation == mVideoMainPageOperation)
			getVideoMainFinished(result);
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_video;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
