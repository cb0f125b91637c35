/*
 * Shows a paged list of video sets with pull-up loading. Setup wires the list and the loading
 * view, then fetches page 1. Each non-empty successful page is appended to mVideoSetList, which
 * the adapter holds directly, and advances mPageIndex, so the next pull-up or retry asks for the
 * following page. Pull-up stays enabled only while the server reports more pages. Tapping a row
 * opens the detail fragment for that set's id.
 */
package com.privefen.tienalmusic.fragments.video;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.VideoSetListAdapter;
import com.privefen.tienalmusic.data.VideoSetInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.video.VideoSetListOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 影视集列表界面
 * 
 */
public class VideoSetListFragment extends TitleFragment implements HttpOperationListener, AdapterView.OnItemClickListener{
	
	private PullToRefreshListView mListView = null;
	
	private VideoSetListOperation mVideoSetListOperation = null;
	private VideoSetListAdapter mVideoSetListAdapter = null;
	private ArrayList<VideoSetInfo> mVideoSetList = null;
	private LoadingView mLoadingView = null;
	
	/**
	 * The next page to request, starting at 1. It advances only after a non-empty successful page.
	 */
	private int mPageIndex = 1;
	
	public static VideoSetListFragment newInstance() {
		return new VideoSetListFragment();
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		
		mListView = (PullToRefreshListView) getActivity().findViewById(R.id.video_set_listview); // listview

		mListView.setOnItemClickListener(this);
		// Pulling stays off until the first page reports that more pages exist.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_we);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			// Pull-down does nothing, and pull-up requests the page held in mPageIndex.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getVideoSetList(mPageIndex);
			}
		});
		
		mLoadingView = (LoadingView) getActivity().findViewById(R.id.video_set_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVideoSetList(mPageIndex);
			}
		});
		
		// The list must exist before the first fetch, because the result callback appends to it.
		mVideoSetList = new ArrayList<VideoSetInfo>();
		
		getVideoSetList(mPageIndex);
		
		
	}
	
	/** 获取影视列表 */
	private void getVideoSetList(int pageIndex){
		// Only one request runs at a time, and a second call is refused with a toast.
		if(mVideoSetListOperation != null && mVideoSetListOperation.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return ;
		}
		// The first page hides the list behind the full loading view, while later pages rely on
		// the pull indicator instead.
		if(pageIndex == 1){
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		// The request uses mPageIndex, which every caller here also passes as pageIndex.
		mVideoSetListOperation = VideoSetListOperation.create(mPageIndex);
		mVideoSetListOperation.addOperationListener(this);
		mVideoSetListOperation.start();
		
	}
	
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mVideoSetListOperation);
		super.onDestroy();
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		if (mVideoSetListOperation == operation) {
			getVideoSetListFinished(result);
		}
	}

	/** 获取影视列表完成 */
	private void getVideoSetListFinished(OperationResult result) {
		// The pull indicator is stopped for every outcome, success or failure.
		mListView.onRefreshComplete();
		if (result != null && result.succ) {
			if (result.data instanceof ArrayList<?>) {
				ArrayList<VideoSetInfo> videoList = (ArrayList<VideoSetInfo>)result.data;
				if (videoList.size() > 0) {
					mVideoSetList.addAll(videoList);
					if (mVideoSetListAdapter == null) {
						mVideoSetListAdapter = new VideoSetListAdapter(getActivity(), mVideoSetList);
						mListView.setOnScrollListener(mVideoSetListAdapter);
						mListView.setAdapter(mVideoSetListAdapter);
					} else {
						mVideoSetListAdapter.notifyDataSetChanged();
					}
					// 设置加载模式
					if (result.totalPage <= mPageIndex) {
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					
					mPageIndex++;
				} else {
					// An empty page turns off further loading without advancing the page index.
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			// The no-data hint appears whenever a successful response leaves the list still empty,
			// including responses whose data is not a list.
			if (mVideoSetList.size() == 0) {
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		} else {
			// When items are already shown, the error is reported without the loading view so the
			// list stays visible. Otherwise it appears on the loading view, whose failure face
			// retries.
			if (mVideoSetList != null && mVideoSetList.size() > 0) {
				showError(null, result);
			} else {
				showError(mLoadingView, result);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's set id is handed to a new detail fragment, which is launched under a
		// fixed tag.
		launchFragment(VideoSetDetailFragment.newInstance(mVideoSetList.get(position).id), "VideoSetDetailFragment");
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_videoset_list;
	}

}
