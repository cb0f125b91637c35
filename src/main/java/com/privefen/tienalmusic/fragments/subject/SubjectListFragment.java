/*
 * Shows a paged list of subjects that grows by pull-up, and opening a row launches that subject's
 * detail screen. Each result is appended to mSubjectList, the same list the adapter reads.
 * getSubjectList starts at most one request at a time, and onHttpOperationFinished routes its
 * result to getSubjectListFinished. That method updates the rows, the pull mode, the page counter
 * and the loading view. mPageIndex holds the last page merged, and pull-up asks for the page after
 * it.
 */
package com.privefen.tienalmusic.fragments.subject;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SubjectListAdapter;
import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.subject.SubjectListOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class SubjectListFragment extends TitleFragment implements
		HttpOperationListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView = null;
	private VelvanorHttpOperation mSubjectListOperation = null;
	private SubjectListAdapter mSubjectListAdapter = null;
	private ArrayList<Subject> mSubjectList = null;
	private LoadingView mLoadingView = null;
	private int mPageIndex = 1;

	public static SubjectListFragment newInstance() {
		return new SubjectListFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (PullToRefreshListView) getActivity().findViewById(
				R.id.subject_list_listview);
		mListView.setOnItemClickListener(this);
		// Only pull-up from the end is enabled; it loads the next page, and pull-down does
		// nothing.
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
				getSubjectList(mPageIndex + 1);
			}
		});

		mLoadingView = (LoadingView) getActivity().findViewById(
				R.id.subject_list_loadingview);
		mLoadingView
				.setOnFailureFaceClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retrying from the failure face reloads page mPageIndex, which stays 1
						// until a later page has been merged.
						getSubjectList(mPageIndex);
					}
				});
		mSubjectList = new ArrayList<Subject>();
		getSubjectList(mPageIndex);
	}

	private void getSubjectList(int pageIndex) {
		if (mSubjectListOperation != null && mSubjectListOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(),
					R.string.loading_wait);
			return;
		}

		// Only the first page hides the list behind the full loading view; later pages show
		// progress through the pull indicator.
		if (pageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}

		mSubjectListOperation = SubjectListOperation.create(pageIndex);
		mSubjectListOperation.addOperationListener(this);
		mSubjectListOperation.start();
	}

	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mSubjectListOperation);
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation == mSubjectListOperation) {
			getSubjectListFinished(result);
		}
	}

	private void getSubjectListFinished(OperationResult result) {
		// Ends the pull indicator before the result is examined, so it resets on success, empty
		// data and failure alike.
		mListView.onRefreshComplete();

		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ArrayList) {
					// The cast assumes the request returns Subject items. The adapter reads the
					// same list object, so appending here and notifying is enough to show the new
					// rows.
					ArrayList<Subject> list = (ArrayList<Subject>) result.data;
					if (list.size() > 0) {
						mSubjectList.addAll(list);
						if (mSubjectListAdapter == null) {
							mSubjectListAdapter = new SubjectListAdapter(
									getActivity(), mSubjectList);
							mListView.setOnScrollListener(mSubjectListAdapter);
							mListView.setAdapter(mSubjectListAdapter);
						} else {
							mSubjectListAdapter.notifyDataSetChanged();
						}
						// Paging stops once the merged count reaches the server's total. With
						// totalRow 45 and 20 rows per page, 2 pages give 40 < 45 and keep pull-up;
						// 3 pages give 60 >= 45 and disable it.
						if (result.totalRow <= mSubjectList.size()) {
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						} else {
							if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
						}
						// The counter moves only when rows existed before this batch. Page 1
						// leaves it at 1 and page 2 sets it to 2, so the next pull-up requests
						// mPageIndex + 1.
						if (mSubjectList.size() > list.size()) {
							mPageIndex++;
						}
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				// Runs for every successful response. An empty or non-list first page shows the
				// no-data hint, while an empty later page leaves the earlier rows alone.
				if (mSubjectList.size() == 0) {
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else {
				// A failure shows the server's message when there is one, otherwise the generic
				// unknown-error text, both on the loading view and as a toast.
				if (result.error != null) {
					mLoadingView.showFailureFace(result.error.msg);
					velvanorToast(result.error.msg);
				} else {
					mLoadingView.showFailureFace(R.string.unknown_error);
					velvanorToast(R.string.unknown_error);
				}
			}
		} else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			velvanorToast(R.string.unknown_error);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is used directly as the index into mSubjectList.
		launchSubjectDetailFragment(mSubjectList.get(position));
	}

	private void launchSubjectDetailFragment(Subject subject) {
		launchFragment(
				SubjectDetailFragment.newInstance(subject.subjectId, subject.name)
				, "NewsDetailFragment");
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_subject_list;
	}

}
