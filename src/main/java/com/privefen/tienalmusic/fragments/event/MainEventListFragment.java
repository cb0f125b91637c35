/*
 * Loads events page by page from EventListOperation into a pull-to-refresh list and, on tap, opens
 * either the ranking page or an event's detail activity. getEventList starts a request for
 * mPageIndex. getEventListFinished then appends the returned events, advances mPageIndex and turns
 * pull-up loading on or off from the result's totalPage. The first page replaces the list with a
 * full-screen loading view, whose failure face retries the same page. Scroll events pass through
 * to the adapter once it exists.
 */
package com.privefen.tienalmusic.fragments.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.EventDetailActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.EventListAdapter;
import com.privefen.tienalmusic.data.EventInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.ranking.RecommendRankingFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.event.EventListOperation;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class MainEventListFragment extends TitleFragment implements
		HttpOperationListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	private EventListAdapter mEventListAdapter = null;
	private BaseHttpOperation mEventListOperation = null;
	/**
	 * The next page to request, starting at 1; it grows by one only after a page returns at least
	 * one event.
	 */
	private int mPageIndex = 1;

	private ArrayList<EventInfo> mEventList = null;

	public static MainEventListFragment newInstance() {
		return new MainEventListFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (PullToRefreshListView) getRootView().findViewById(R.id.event_list_listview);
		mListView.setOnScrollListener(MainEventListFragment.this);
		mListView.setOnItemClickListener(MainEventListFragment.this);
		// Pull-up stays off until the first page's result shows that more pages exist.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getEventList(mPageIndex);
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
		setListDivider(mListView.getRefreshableView(),
				R.drawable.list_divider_event);

		mLoadingView = (LoadingView) getRootView().findViewById(
				R.id.event_list_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getEventList(mPageIndex);
			}
		});
		getEventList(mPageIndex);
	}

	private void getEventList(int pageIndex) {
		// Only the first page hides the list behind the loading view; later pages load while the
		// list stays visible.
		if (pageIndex == 1) {
			mLoadingView.showLoading();
			mLoadingView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		mEventListOperation = EventListOperation.create(pageIndex);
		mEventListOperation.addOperationListener(MainEventListFragment.this);
		mEventListOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		// Only the latest request is handled; results from any earlier operation passed to this
		// listener are ignored.
		if (mEventListOperation == op) {
			getEventListFinished(result);
		}
	}

	private void getEventListFinished(OperationResult result) {
		// Ends the pull-up spinner on every outcome, success or failure.
		mListView.onRefreshComplete();
		if (result != null && result.succ) {
			if (result.data instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<EventInfo> list = (ArrayList<EventInfo>) result.data;
				if (list.size() > 0) {
					if (mEventList == null) {
						mEventList = new ArrayList<EventInfo>();
					}
					mEventList.addAll(list);
					if (mEventListAdapter == null) {
						mEventListAdapter = new EventListAdapter(getActivity(), mEventList);
						mListView.setAdapter(mEventListAdapter);
					} else {
						mEventListAdapter.notifyDataSetChanged();
					}

					mPageIndex++;
					// mPageIndex is now the next page to request; pull-up turns off only once it
					// passes totalPage.
					if (result.totalPage < mPageIndex) {
						// With totalPage 3, loading page 3 leaves mPageIndex at 4, so pull-up is
						// disabled.
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
					}
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
			// When nothing has been loaded before, a successful result with no events, or with
			// data that is not a list, shows the no-data hint.
			if (mEventList == null || mEventList.size() == 0) {
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		} else {
			// When events are already shown, the error is reported without the loading view so the
			// list stays visible; otherwise it goes into the loading view, whose failure face
			// retries.
			if (mEventList != null && mEventList.size() > 0) {
				showError(null, result);
			} else {
				showError(mLoadingView, result);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mEventList.get(position).detailsType == 2) {// 2进排行榜
			launchFragment(RecommendRankingFragment.newInstance(), "recommendRankingFragment");
		} else {
			Intent intent = new Intent(getActivity(), EventDetailActivity.class);
			// The event's id travels to EventDetailActivity as the EventId extra.
			intent.putExtra("EventId", mEventList.get(position).id);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mEventListAdapter != null) {
			mEventListAdapter.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mEventListAdapter != null) {
			mEventListAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_event_list;
	}
}
