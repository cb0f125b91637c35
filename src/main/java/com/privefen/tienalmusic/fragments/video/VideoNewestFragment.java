/*
 * One tab page that lists videos page by page for the top-level type from the VideoTypeList its
 * parent set, read through getVideoTypeList. getVideoList starts a VideoListOperation with a null
 * sub-type key; only the current operation's result reaches getVideoFinished, which appends the
 * videos, advances mPage and toggles pull-up loading by comparing the list size with totalRow.
 * Tapping a row opens VideoDetailActivity with that video.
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

public class VideoNewestFragment extends TabFragment implements AdapterView.OnItemClickListener, HttpOperationListener{

	private VideoTypeList mVideoTypeList = null;

	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	private VideoListOperation mVideoListOperation = null;
	private VideoListAdapter mVideoListAdapter = null;
	private ArrayList<VelvanorVideoInfo> mVideoList = null;
	/**
	 * Next page to request: starts at 1 and goes up by one after each non-empty page.
	 */
	private int mPage = 1;
	private KeyValueData mVideoType = null;

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mVideoTypeList = getVideoTypeList();
		if(mVideoTypeList!=null)
			mVideoType = mVideoTypeList.mDataType;
		mListView = (PullToRefreshListView) getRootView().findViewById(R.id.video_more_listview);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarting at page 1 makes getVideoList clear the list and rebuild the adapter.
				mPage = 1;
				getVideoList(mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getVideoList(mPage);
			}
		});

		mLoadingView = (LoadingView) getRootView().findViewById(R.id.video_more_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retries mPage, which only advances after a successful non-empty page.
				getVideoList(mPage);
			}

		});
        mVideoList = new ArrayList<VelvanorVideoInfo>();
        getVideoList(mPage);
	}
	
	private void getVideoList(int page) {
        // Rejects overlapping requests with a wait toast instead of starting a second one.
        if (mVideoListOperation != null && mVideoListOperation.isRunning()) {
        	velvanorToast(R.string.loading_wait);
        	return;
        }
        mVideoListOperation = VideoListOperation.create(mVideoType == null?null:mVideoType.key, 1, null, page);
        mVideoListOperation.addOperationListener(this);
        mVideoListOperation.start();
        // Page 1 drops earlier videos and the adapter, so the next result creates a fresh adapter.
        if (page == 1) {
        	mLoadingView.setVisibility(View.VISIBLE);
        	mLoadingView.showLoading();
        	mListView.setVisibility(View.GONE);
        	mVideoList.clear();
        	mVideoListAdapter = null;
        }
    }
	@Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // the pull-to-refresh header occupies position 0
        int pos = position - 1;
        // Example: position 3 maps to mVideoList index 2; position 0 gives -1 and is ignored.
        if(pos>=0) {
        	Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        	intent.putExtra("VideoInfo", mVideoList.get(pos));
        	this.startActivity(intent);
        }
    }

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Results from an operation no longer held in mVideoListOperation are dropped.
		if (operation == mVideoListOperation) {
			getVideoFinished(result);
		}
	}

	
	private void getVideoFinished(OperationResult result) {
        mListView.onRefreshComplete();
        if (result != null && result.succ && result.data instanceof QueryVideoWithTypeResult) {
        	QueryVideoWithTypeResult tmpResult = (QueryVideoWithTypeResult) result.data;
            if (tmpResult.videoList != null && tmpResult.videoList.size() > 0) {
                mVideoList.addAll(tmpResult.videoList);
                if (mVideoListAdapter == null) {
                    mVideoListAdapter = new VideoListAdapter(getActivity(),2,null,mVideoList);
                    mListView.setAdapter(mVideoListAdapter);
                    // The adapter is also the scroll listener, so this is set again each time a
                    // new adapter replaces the old one.
                    mListView.setOnScrollListener(mVideoListAdapter);
                } else {
                    mVideoListAdapter.notifyDataSetChanged();
                }
                mPage++;
                // Example: totalRow 20 and 10 videos per page: after page 1 the list holds 10 <
                // 20, so pull-up turns on and mPage is 2; after page 2 it holds 20 and pull-up
                // turns off.
                if (result.totalRow <= mVideoList.size()) {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END)
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                // An empty page means nothing more to fetch; pull-up goes off and mPage stays
                // unchanged.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            if (mVideoList.size() == 0) {
                mLoadingView.showNoDataHint();
                mLoadingView.setVisibility(View.VISIBLE);
            }

        } else {
            // With rows already shown the error is raised without the loading view so the list
            // stays visible; otherwise mLoadingView gets it, and its failure-face click retries.
            if (mVideoList != null && mVideoList.size() > 0) {
                showError(null, result);
            } else {
                showError(mLoadingView, result);
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
