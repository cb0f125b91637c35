package com.privefen.tienalmusic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.MysongListAdapter;
import com.privefen.tienalmusic.data.MusicStatisticsInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.singer.MusicStatisticsInfoOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 我的歌曲数据: the logged-in singer's songs with their counters (plays, favourites, downloads,
 * ...), from MusicStatisticsInfoOperation, twenty to a page, the next page on pull-up.
 */
public class MySongDataActivity extends VelvanorActivity implements HttpOperationListener {

	private PullToRefreshListView mListView;
	private LoadingView mLoadingView;
	private MysongListAdapter mAdapter;
	private MusicStatisticsInfoOperation mOperation;
	private ArrayList<MusicStatisticsInfo> mList;
	/** Next page to request; advanced only after a non-empty successful page. */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_song_data);
		initTitle();
		mListView = (PullToRefreshListView) findViewById(R.id.my_song_data_listview);
		mLoadingView = (LoadingView) findViewById(R.id.my_song_data_loadingview);
		// Pull-up stays off until a loaded page shows that more rows remain on the server.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMusicStatisticsInfo();
			}
		});
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMusicStatisticsInfo();
			}
		});
		mList = new ArrayList<MusicStatisticsInfo>();
		getMusicStatisticsInfo();
	}

	private int getUid() {
		String userId = VelvanorApplication.getApplication().getUserId_2();
		// No logged-in user, or an id that is not all digits, gives uid 0.
		if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
			return Integer.parseInt(userId);
		}
		return 0;
	}

	private void getMusicStatisticsInfo() {
		// Only one request runs at a time. A pull-up or retry during a request only shows a toast.
		if (mOperation != null && mOperation.isRunning()) {
			VelvanorToast.makeText(this, R.string.loading_wait);
			return;
		}
		// The full-screen loading view is used only for the first page. Later pages show only the
		// pull list's footer.
		if (mPage == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		// mPage is the page to request, not the page last shown.
		mOperation = MusicStatisticsInfoOperation.create(getUid(), mPage);
		mOperation.addOperationListener(this);
		mOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Results from an operation that has since been replaced are dropped.
		if (operation == mOperation) {
			getMusicStatisticsInfoFinished(result);
		}
	}

	private void getMusicStatisticsInfoFinished(OperationResult result) {
		// Ends the pull-up animation in every case, success or failure.
		mListView.onRefreshComplete();
		if (result != null && result.succ) {
			if (result.data instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<MusicStatisticsInfo> tmpList = (ArrayList<MusicStatisticsInfo>) result.data;
				// An empty page turns paging off and leaves mPage as it is.
				if (tmpList.size() > 0) {
					mList.addAll(tmpList);
					if (mAdapter == null) {
						// The pull list's loading header sits above the rows.
						mAdapter = new MysongListAdapter(this, true, mList);
						mListView.setAdapter(mAdapter);
						mListView.setOnScrollListener(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					// For example, with 45 rows in total and twenty to a page, the list holds 40
					// after page 2, so pull-up stays on. After page 3 it holds 45, and pull-up is
					// turned off.
					if (result.totalRow <= mList.size()) {
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// Advanced only here, so a failed or empty request retries the same page.
					mPage++;
				} else {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			// Covers an empty first page and a result that is not a list. In both cases the
			// no-data hint replaces the spinner.
			if (mList.size() == 0) {
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		} else {
			// The loading view is not made visible here. Once a page is on screen, a later failure
			// shows only the toast.
			mLoadingView.showFailureFace(R.string.unknown_error);
			if (result != null && result.error != null) {
				VelvanorToast.makeText(this, result.error.msg);
			} else {
				VelvanorToast.makeText(this, R.string.unknown_error);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a request still running when the screen is destroyed.
		BaseHttpOperation.cancelIfRunning(mOperation);
		super.onDestroy();
	}
}
