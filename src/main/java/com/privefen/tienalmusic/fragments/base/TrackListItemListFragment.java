/*
 * Shows a paged list of track lists. Each page is requested through mOnRequestDataHelper for the
 * action stored in the arguments, arrives in requestFinished, is appended to mTrackListList and is
 * shown through a single adapter created on the first result. Loading starts at activity creation
 * when InitData is set, otherwise on the first onTabSelected, and mHasInitData stops a second
 * initial request. refreshAllData clears the list, drops the adapter and goes back to page 1
 * before requesting again. Tapping a row opens its detail fragment, and tapping the failure face
 * retries the request.
 */
package com.privefen.tienalmusic.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TrackListListAdapter;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;
import com.privefen.tienalmusic.http.ErrorMsg;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.pulltozoomview.PullScrollListView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class TrackListItemListFragment extends RequestListFragment<TrackList> implements AbsListView.OnScrollListener,
		OnDataClickListener {

	private static final String ARG_ACTION = "Action";
	private static final String ARG_INIT_DATA = "InitData";
	private static final String ARG_LOAD_MORE = "loadmore";

	private boolean mIsInitDataOnCreate = false;
	private boolean mHasInitData = false;
	private PullScrollListView mListView = null;
	private LoadingView mLoadingView = null;

	private TrackListListAdapter mTrackListListAdapter = null;
	private ArrayList<TrackList> mTrackListList = null;


	/**
	 * The three flags go into the arguments and are read back in initFirstActivityCreated; the
	 * two-argument form leaves load-more off.
	 */
	public static TrackListItemListFragment newInstance(int action, boolean isInitDataOnCreate, boolean isLoadMode) {
        TrackListItemListFragment fragment = new TrackListItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION, action);
        args.putBoolean(ARG_INIT_DATA, isInitDataOnCreate);
		args.putBoolean(ARG_LOAD_MORE, isLoadMode);
        fragment.setArguments(args);
        return fragment;
    }

	public static TrackListItemListFragment newInstance(int action, boolean isInitDataOnCreate) {
		return newInstance(action,isInitDataOnCreate,false);
	}

	public void initFirstActivityCreated(Bundle savedInstanceState) {

		mTrackListList = new ArrayList<TrackList>();
		boolean isLoadMode = false;
		if (getArguments() != null) {
			setAction(getArguments().getInt(ARG_ACTION, 0));
			isLoadMode = getArguments().getBoolean(ARG_LOAD_MORE, false);
			mIsInitDataOnCreate = getArguments().getBoolean(ARG_INIT_DATA, false);
		}
		mListView = (PullScrollListView) getRootView().findViewById(R.id.tracklist_item_list_listview);
		// Load-more follows the argument, and the list stays hidden until the first result
		// arrives.
		mListView.setLoadMoreMode(isLoadMode);
		mListView.setVisibility(View.GONE);
		
		setListDivider(mListView, R.drawable.list_divider_tracklist);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTrackListDetail(mTrackListList.get(position));
			}
		});

		mLoadingView = (LoadingView) getRootView().findViewById(R.id.tracklist_item_list_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoadingView.showLoading();
				requestNextPage();
			}
		});
		if (mIsInitDataOnCreate) {
			requestNextPage();
		}
	}

	private void requestNextPage() {
		if (mOnRequestDataHelper != null) {
			// The flag is set before the request so that selecting the tab while it runs starts no
			// second one; with no helper nothing is requested and the flag stays unchanged.
			mHasInitData = true;
			mOnRequestDataHelper.requestNextPage(getAction());
		}
	}

	private void showTrackListDetail(TrackList trackList) {
		TrackListDetailFragment fragment = TrackListDetailFragment.newInstance(trackList.remoteId, trackList.title);
		launchFragment(fragment, "TrackListDetailFragment");
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		initFirstActivityCreated(savedInstanceState);
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_tracklist_item_list;
	}

	@Override
	public void onTabSelected() {
		if (mListView != null) {
			mListView.resetTopState();
		}
		// A request here happens only if nothing was loaded at creation and no request has been
		// made since the last clear.
		if (!mIsInitDataOnCreate) {
			if (!mHasInitData) {
				requestNextPage();
			}
		}
	}

	@Override
	public void refreshAllData(int refreshType) {
		clearAllDataAndShowLoading(); 
		requestNextPage();
	}

	@Override
	public void clearAllDataAndShowLoading() {
		if (isAdded()) {
			if (mTrackListList != null) {
				mTrackListList.clear();
			}
			mHasInitData = false;
			mIsInitDataOnCreate = false;
			// Dropping the adapter makes the next result create a new one and attach it to the
			// list again.
			mTrackListListAdapter = null;
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
			// Paging restarts from page 1 for the following requestNextPage.
			setNextPageIndex(1);
		}
	}

	@Override
	public void setDataList(ArrayList<TrackList> dataList) {
	}

	@Override
	public void requestFinished(int action, ErrorMsg errorMsg, int totalCount, ArrayList<TrackList> dataList, boolean hasMore) {
		if (!isAdded()) {
			return;
		}

		// Ends the load-more indicator on both success and failure.
		mListView.loadMoreCompleted();
		// 请求结束
		if (errorMsg == null) {
			mHasInitData = true;
			if (dataList != null) {
				mTrackListList.addAll(dataList);
				if (mTrackListListAdapter == null) {
					mTrackListListAdapter = new TrackListListAdapter(getActivity(), false, mTrackListList);
					mListView.setAdapter(mTrackListListAdapter);
					mListView.setOnPullScrollListener(this);
				} else {
					mTrackListListAdapter.notifyDataSetChanged();
				}
			}
			// If the list is still empty after appending, the no-data hint replaces the list.
			if (mTrackListList.size() == 0) {
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoDataHint();
			} else {
				mListView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			}
			// Load-more follows hasMore, and stays off when the loadmore argument disables it.
			mListView.setLoadMoreMode(hasMore && getArguments() != null && getArguments().getBoolean(ARG_LOAD_MORE, false));
		} else {
			// 请求失败 toast一下。
			mLoadingView.showFailureFace(errorMsg.msg);
			// Failure shows the message on the failure face and a toast with the code appended,
			// for example message "Timeout" and code 504 give "Timeout[504]".
			VelvanorToast.makeText(getActivity(), errorMsg.msg + "[" + errorMsg.code + "]");
		}
	}

	@Override
	public PullScrollListView getPullScrollListView() {
		return mListView;
	}

	@Override
	public void onDataClick(View v, int dataInteger, Object dataObj) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter receives scroll events because this fragment becomes the pull-scroll
		// listener when the adapter is created; before then they are dropped.
		if (mTrackListListAdapter != null) {
			mTrackListListAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mTrackListListAdapter != null) {
			mTrackListListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void notifyAdapterDataChanged() {
		if (mTrackListListAdapter != null) {
			mTrackListListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public ArrayList<TrackList> getDataList() {
		return mTrackListList;
	}
}
