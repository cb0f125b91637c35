/*
 * Shows a paged news list for one subject and opens the native news detail for a tapped row. The
 * subject id comes from saved state or arguments. Pull-up and the failure face both call
 * getSubjectNews with mPageIndex. getSubjectNewsFinished appends each non-empty page to mNewsList,
 * the same list the adapter reads, and then advances mPageIndex. Here mPageIndex is the next page
 * to request: it starts at 1 and rises by one after each page that brings rows.
 */
package com.privefen.tienalmusic.fragments.subject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.NewsListAdapter;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.news.NewsDetailFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.subject.SubjectNewsListOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class SubjectNewsListFragment extends TitleFragment implements
		HttpOperationListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView = null;
	private SubjectNewsListOperation mNewsListOperation = null;
	private NewsListAdapter mNewsListAdapter = null;
	private ArrayList<NewsInfo> mNewsList = null;
	private LoadingView mLoadingView = null;
	private int mPageIndex = 1;
	private String mSubjectId = null;

	public static SubjectNewsListFragment newInstance(String subjectId, String subjectName) {
		SubjectNewsListFragment f = new SubjectNewsListFragment();
		Bundle args = new Bundle();
		args.putString("SubjectId", subjectId);
		args.putString("SubjectName", subjectName);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
	    String name = null;
	    // Saved state is read first, then arguments. If both are absent the id stays null, and the
	    // empty check below closes the screen.
	    if (savedInstanceState != null) {
	        mSubjectId = savedInstanceState.getString("SubjectId");
            name = savedInstanceState.getString("SubjectName");
	    } else if (getArguments() != null) {
	        mSubjectId = getArguments().getString("SubjectId");
	        name = getArguments().getString("SubjectName");
        }
	    
	    // A missing or empty id shows a data-error toast and goes back, before any view or request
	    // is set up.
	    if (TextUtils.isEmpty(mSubjectId)) {
	    	velvanorToast(R.string.data_error);
	    	onTitleBackClick();
	    	return;
	    }
	    
	    setTitle(name);
		mListView = (PullToRefreshListView) getActivity().findViewById(
				R.id.news_listview);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_full_width);

		// Set a listener to be invoked when the list should be refreshed.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Requests mPageIndex itself, not mPageIndex + 1, because the counter was already
				// advanced past the last loaded page.
				getSubjectNews(mPageIndex);
			}
		});

		mLoadingView = (LoadingView) getActivity().findViewById(
				R.id.news_loadingview);
		mLoadingView
				.setOnFailureFaceClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry requests the same page that would be requested next, so a page
						// whose load failed is asked for again.
						getSubjectNews(mPageIndex);
					}
				});
		mNewsList = new ArrayList<NewsInfo>();
		getSubjectNews(mPageIndex);
	}
	
	private void getSubjectNews(int pageIndex) {
		if (mNewsListOperation != null && mNewsListOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(),
					R.string.loading_wait);
			return;
		}

		// Tests the counter, not the argument, so the full loading view appears only while no page
		// has loaded yet.
		if (mPageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
		}

		mNewsListOperation = SubjectNewsListOperation.create(mSubjectId, pageIndex);
		mNewsListOperation.addOperationListener(this);
		mNewsListOperation.start();
	}

	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mNewsListOperation);
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation == mNewsListOperation) {
			getSubjectNewsFinished(result);
		}
	}

	private void getSubjectNewsFinished(OperationResult result) {
		// Resets the pull indicator first, whatever the outcome.
		mListView.onRefreshComplete();
		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ArrayList) {
					ArrayList<NewsInfo> list = (ArrayList<NewsInfo>) result.data;
					if (list.size() > 0) {
						mNewsList.addAll(list);
						if (mNewsListAdapter == null) {
							mNewsListAdapter = new NewsListAdapter(
									getActivity(), mNewsList);
							mListView.setAdapter(mNewsListAdapter);
						} else {
							mNewsListAdapter.notifyDataSetChanged();
						}
						
                        // Compared before the increment below, so it checks the page just loaded.
                        // With totalPage 3, loading page 1 or 2 keeps pull-up, and loading page 3
                        // disables it.
                        if (this.mPageIndex >= result.totalPage) {
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                        }
						// Advanced only after a page with rows, so an empty or failed response
						// leaves the same page to be requested again.
						mPageIndex++;
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				// An empty first page shows the no-data hint; once rows exist, an empty page
				// changes nothing visible.
				if (mNewsList.size() == 0) {
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else {
				mLoadingView.showFailureFace("");
				// A server error message is shown as a plain toast; without one, the generic
				// unknown-error text is used.
				if (result.error != null) {
					Toast.makeText(getActivity(), result.error.msg,
							Toast.LENGTH_SHORT).show();
				} else {
					VelvanorToast.makeText(getActivity(),
							R.string.unknown_error);
				}
			}
		} else {
			mLoadingView.showFailureFace("");
			VelvanorToast.makeText(getActivity(),
					R.string.unknown_error);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll callbacks reach the adapter only after the first page has created it.
		if (mNewsListAdapter != null) {
			mNewsListAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mNewsListAdapter != null) {
			mNewsListAdapter.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes mNewsList directly, and the detail screen gets this screen's
		// title.
		launchFragment(
				NewsDetailFragment.newInstance(mNewsList.get(position).id, getTitle())
				, "NewsDetailFragment");
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_news_list;
	}

}
