package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.VelvanorPeriodsListAdapter;
import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.velvanor.VelvanorPeriodsOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * Lists the periods page by page (as PeriodsSelectFragment does) and returns the tapped one as the
 * "periodsInfo" extra with RESULT_OK.
 */
public class PeriodsSelectActivity extends VelvanorActivity implements HttpOperationListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	private ArrayList<PeriodsInfo> mList = null;
	private VelvanorPeriodsListAdapter mPeriodsListAdapter = null;
	private VelvanorPeriodsOperation mPeriodsOperation = null;
	/** Next page to request; advanced only after a non-empty successful page. */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_velvanor_periods);
		initTitle();
		mListView = (PullToRefreshListView) findViewById(R.id.velvanor_periods_listview);
		// No mode is set here, so the list starts in the mode its layout gives until the first
		// page arrives.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mPage is the next page to load, so a pull-up continues where the list ends.
				getPeriodsInfo(mPage);
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.velvanor_periods_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPeriodsInfo(mPage);
			}
		});
		mList = new ArrayList<PeriodsInfo>();
		mListView.setOnItemClickListener(this);
		getPeriodsInfo(mPage);
	}

	private void getPeriodsInfo(int page) {
		if (mPeriodsOperation != null && mPeriodsOperation.isRunning()) {
			VelvanorToast.makeText(this, R.string.loading_wait);
			return;
		}
		// Only the first page swaps the list for the full-screen loading view.
		if (page == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		// A new operation replaces the old one; onHttpOperationFinished ignores results from any
		// other operation.
		mPeriodsOperation = VelvanorPeriodsOperation.create(page);
		mPeriodsOperation.addOperationListener(this);
		mPeriodsOperation.start();
	}

	private void getPeriodsFinished(OperationResult result) {
		mListView.onRefreshComplete();
		if (result != null && result.succ) {
			if (result.data instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<PeriodsInfo> list = (ArrayList<PeriodsInfo>) result.data;
				// mPage stays 1 until a first non-empty page arrives, so a retry of page 1 starts
				// from an empty list.
				if (mPage == 1) {
					mList.clear();
				}
				if (list.size() > 0) {
					mList.addAll(list);
					if (mPeriodsListAdapter == null) {
						mPeriodsListAdapter = new VelvanorPeriodsListAdapter(this, mList);
						mListView.setAdapter(mPeriodsListAdapter);
						mListView.setOnScrollListener(mPeriodsListAdapter);
					} else {
						mPeriodsListAdapter.notifyDataSetChanged();
					}
					// Once the list holds at least totalRow items, pull-up is turned off;
					// otherwise it is switched to load from the end.
					if (result.totalRow <= mList.size()) {
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// Advanced only after a non-empty page, so failures and empty pages retry the
					// same page number.
					mPage++;
				} else {
					// An empty page turns pull-up off. mPage keeps its value.
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			// An empty first page, or data that is not a list, shows the no-data hint.
			if (mList.size() == 0) {
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		} else if (result != null && result.error != null) {
			// The server's message, when present, goes to both the failure face and the toast.
			mLoadingView.showFailureFace(result.error.msg);
			velvanorToast(result.error.msg);
		} else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			velvanorToast(R.string.unknown_error);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		if (operation == mPeriodsOperation) {
			getPeriodsFinished(result);
		}
	}

	/**
	 * The pull list's header takes position 0, so position 1 is the first period.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - 1;
		// Positions outside the list, such as the header, are ignored, and the screen stays open.
		if (index >= 0 && index < mList.size()) {
			Intent intent = new Intent();
			intent.putExtra("periodsInfo", mList.get(index));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a request still running when the screen goes.
		BaseHttpOperation.cancelIfRunning(mPeriodsOperation);
		super.onDestroy();
	}
}
