/*
 * Lists videos of one type, taken from getVideoTypeList, page by page through VideoListOperation.
 * getVideoList starts a request, and for page 1 it first resets the list and drops the adapter.
 * getVideoFinished appends the results, advances mPage, and sets the pull mode to DISABLED or
 * PULL_FROM_END depending on whether totalRow has been reached. mVideoList backs both the adapter
 * and item clicks, so its indices must match the displayed rows.
 */
package com.privefen.tienalmusic.fragments.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoTypeList;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.video.VideoListOperation;
import com.privefen.tienalmusic.http.result.QueryVideoWithTypeResult;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class VideoChoicenessFragment extends TabFragment
		implements AdapterView.OnItemClickListener, HttpOperationListener {

	private VideoTypeList mVideoTypeList = null;

	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;

	private VideoListOperation mVideoListOperation = null;
	private VideoListAdapter mVideoListAdapter = null;
	private ArrayList<VelvanorVideoInfo> mVideoList = null;

	/**
	 * The next page to request, starting at 1. It grows only after a successful, non-empty page.
	 */
	private int mPage = 1;
	
	private KeyValueData mVideoType = null;

	public VideoChoicenessFragment() {
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {

		mVideoTypeList = getVideoTypeList();
		if(mVideoTypeList != null){
			mVideoType = mVideoTypeList.mDataType;
		}
		
		mListView = (PullToRefreshListView) getRootView().findViewById(
				R.id.video_more_listview);
		mListView.setOnItemClickListener(this);
		// Pulling stays off until a page shows more rows remain. The code shown only switches
		// between DISABLED and PULL_FROM_END.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPage = 1;
						getVideoList(mPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getVideoList(mPage);
					}
				});

		mLoadingView = (LoadingView) getRootView().findViewById(
				R.id.video_more_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getVideoList(mPage);
			}
		});

		mVideoList = new ArrayList<VelvanorVideoInfo>();

		getVideoList(mPage);
	}

	private void getVideoList(int page) {
		// A second request while one is running only shows the loading_wait toast.
		if (mVideoListOperation != null && mVideoListOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}

		// Filters by the type's key, or by null when no type list was supplied.
		mVideoListOperation = VideoListOperation.create(mVideoType == null ? null : mVideoType.key,
				3, null, page);
		mVideoListOperation.addOperationListener(this);
		mVideoListOperation.start();

		// For page 1 the list is emptied and the adapter dropped, so getVideoFinished builds a
		// fresh adapter. Meanwhile the loading view hides the list.
		if (page == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
			mVideoList.clear();
			mVideoListAdapter = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// skip the list header row
		position -= 1;

		// Position 0 (the header) becomes -1 and is ignored; position 3 opens mVideoList entry 2.
		if (position >= 0) {
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("VideoInfo", mVideoList.get(position));
			startActivity(intent);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		if (operation == mVideoListOperation) {
			getVideoFinished(result);
		}
	}

	private void getVideoFinished(OperationResult result) {
		mListView.onRefreshComplete();

		if (result != null && result.succ
				&& result.data instanceof QueryVideoWithTypeResult) {
			QueryVideoWithTypeResult data = (QueryVideoWithTypeResult) result.data;
			// An empty page leaves mPage unchanged and turns pulling off.
			if (data.videoList != null && data.videoList.size() > 0) {
				mVideoList.addAll(data.videoList);

				if (mVideoListAdapter == null) {
					mVideoListAdapter = new VideoListAdapter(getActivity(),
							2, null,
							mVideoList);
					mListView.setAdapter(mVideoListAdapter);
					mListView.setOnScrollListener(mVideoListAdapter);
				} else {
					mVideoListAdapter.notifyDataSetChanged();
				}

				mPage++;

				// For example, totalRow 25 with 20 loaded keeps PULL_FROM_END; once the next page
				// brings the total to 25, pulling is disabled.
				if (result.totalRow <= mVideoList.size()) {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END)
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}

				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}

			// With nothing loaded at all, the loading view switches to its no-data hint.
			if (mVideoList.size() == 0) {
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
			
		} else {
			// Errors replace the screen only when no videos are shown. Otherwise showError gets
			// null and the loaded list stays.
			if (mVideoList == null || mVideoList.size() <= 0) {
				showError(mLoadingView, result);
			} else {
				showError(null, result);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any list request still running, after the base teardown.
		BaseHttpOperation.cancelIfRunning(mVideoListOperation);
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_video_more;
	}

	@Override
	public void onTabSelected() {

	}
}
