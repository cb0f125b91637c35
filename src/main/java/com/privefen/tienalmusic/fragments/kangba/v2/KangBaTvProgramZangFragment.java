/*
 * Loads a paged list of video programs from a network operation and shows it in a pull-to-refresh
 * list; tapping a row opens the video detail screen. onFirstActivityCreated wires the views and
 * asks for the first page. getVideoInfo starts one operation at a time, and
 * onHttpOperationFinished routes its result to getProgramListFinished. That method fills the list,
 * creates or refreshes the adapter, turns pull-up loading on or off against the server's total row
 * count, and advances the page index. mPageIndex is the shared state: the retry click, a pull-up
 * and the first load all request whatever page it currently names.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.KangBaTvProgramAdapter;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaTvProgramOperation_v2;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class KangBaTvProgramZangFragment extends TabFragment implements AdapterView.OnItemClickListener, HttpOperationListener{
	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	private KangBaTvProgramOperation_v2 mProgramOperation = null;
	private KangBaTvProgramAdapter mBaTvProgramAdapter = null;
	private ArrayList<VelvanorVideoInfo> mList = null;
	
	/**
	 * Next page to request, starting at 1. It only grows after a successful, non-empty page, so a
	 * failed request is retried with the same index.
	 */
	private int mPageIndex = 1;
	
	public static KangBaTvProgramZangFragment newInstance() {
		return new KangBaTvProgramZangFragment();
	}
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_tv_program_type;
	}	
	@Override
	public void onTabSelected() {
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mLoadingView = (LoadingView)getRootView().findViewById(R.id.tv_type_program_loadingview);
		// Retrying from the failure face requests the current page again rather than starting
		// over.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVideoInfo(mPageIndex);
			}
		});
		mList = new ArrayList<VelvanorVideoInfo>();
		mListView = (PullToRefreshListView)getRootView().findViewById(R.id.tv_type_program_listview);
		mListView.setOnItemClickListener(this);
		// Loading more stays off until the first result shows the server has more rows than are
		// listed.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);	
		setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_video);
		// Only pulling from the end does anything, because the list mode is only ever set to
		// DISABLED or PULL_FROM_END.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getVideoInfo(mPageIndex);
			}	
		});
		getVideoInfo(mPageIndex);
	}
	
	private void getVideoInfo(int pageIndex) {
		// Only one request runs at a time: while the previous operation is still running, the call
		// just shows a wait toast, so repeated pulls cannot start parallel requests.
		if(mProgramOperation != null && mProgramOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		// Only the first page swaps the list for the full-screen loading view; later pages load
		// behind the pull-up indicator.
		if(pageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		mProgramOperation = KangBaTvProgramOperation_v2.create(1, pageIndex);
		mProgramOperation.addOperationListener(this);
		mProgramOperation.start();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The click position is shifted down by one before the adapter lookup, matching one extra
		// leading row in the list.
		Object obj = mBaTvProgramAdapter.getItem(pos - 1);
		if(obj instanceof VelvanorVideoInfo) {
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("VideoInfo", (VelvanorVideoInfo)obj);
			intent.putExtra("ModeType", 1);
			startActivity(intent);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		// A finished operation that is no longer the current one is ignored.
		if(op == mProgramOperation) {
			getProgramListFinished(result, mProgramOperation.getIntro());
		}
	}
	
	private void getProgramListFinished(OperationResult result, String intro) {
		// The refresh indicator is stopped on both success and failure.
		mListView.onRefreshComplete();
		if(result == null || !result.succ) {
			// If items are already shown, the error is shown without the loading view so the list
			// stays visible; otherwise the error goes into the loading view.
			if(mList != null && mList.size() > 0) {
				showError(null, result);
			} else {
				showError(mLoadingView, result);
			}
		} else {
			if(result.data instanceof ArrayList<?>) {
				ArrayList<VelvanorVideoInfo> tmpList = (ArrayList<VelvanorVideoInfo>)result.data;
				// Page 1 replaces whatever is held; later pages are appended.
				if(mPageIndex == 1) mList.clear();
				if(tmpList.size() > 0) {	
					mList.addAll(tmpList);
					// The adapter is created on the first non-empty page and also set as the
					// list's scroll listener.
					if(mBaTvProgramAdapter == null) {
						mBaTvProgramAdapter = new KangBaTvProgramAdapter(getActivity(), false, mList);						
						mListView.setAdapter(mBaTvProgramAdapter);
						mListView.setOnScrollListener(mBaTvProgramAdapter);
					} else {
						mBaTvProgramAdapter.notifyDataSetChanged();
					}
					// Example: with totalRow 25 and pages of 10, after page 2 the list holds 20 <
					// 25, so pulling from the end stays on; after page 3 it holds 25, so loading
					// is disabled.
					if(result.totalRow <= mList.size()) {
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						if(mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END)
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}	
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);					
					mPageIndex++;
				} else {
					// An empty page stops further loading without advancing the page index.
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			// The no-data hint appears only when nothing at all is listed, which includes a
			// successful result whose data is not a list.
			if(mList.size() == 0) {
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mProgramOperation);
		super.onDestroy();
	}
}
