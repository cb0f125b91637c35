/*
 * Lists the current user's forum posts under a profile header in a pull-to-refresh list, loaded
 * page by page, and lets the user delete a post after confirming. getBbsInfo starts a list request
 * for mPageIndex. getBbsInfoFinished adds the rows to mList, which the adapter displays, advances
 * the page and enables pull-up while totalRow exceeds the loaded count. Tapping a row opens its
 * reply screen. The adapter's data click opens a confirm dialog that starts a delete request; a
 * successful delete reloads from page 1 and sets RESULT_OK. onHttpOperationFinished tells the two
 * requests apart by identity, and onDestroy cancels both.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.MyBbsAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.bbs.BbsListOperation;
import com.privefen.tienalmusic.http.operation.bbs.DelBbsOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MyBbsHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.List;

public class MyBbsActivity extends VelvanorActivity implements
		OnItemClickListener, HttpOperationListener, OnDataClickListener {
	private VelvanorTextView mybbs_header_tip;
	private PullToRefreshListView mListView;
	private MyBbsAdapter mMyBbsAdapter;
	private LoadingView mLoadingView;

	// 头部
	private MyBbsHeaderView mMyBbsHeaderView;
	private VelvanorTextView mBbsNull;

	// 数据
	private List<BbsInfo> mList;

	// 网络
	private BbsListOperation mBbsListOperation;
	private DelBbsOperation mDelBbsOperation;

	private String userId;
	/**
	 * This 1-based number is the next page to request. It is reset to 1 for a pull-down refresh
	 * and after a delete, and incremented only after a non-empty page arrives.
	 */
	private int mPageIndex = 1;

	private UserInfo mUserInfo;

	VelvanorPreferencesSetting mPreferencesSetting;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bbs);
		initTitle();
		mTitleView
				.setBackgroundColor(getResources().getColor(R.color.translucence_title));

		userId = VelvanorApplication.getApplication().getUserId_2();

		mLoadingView = (LoadingView) findViewById(R.id.bbs_mybbs_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getBbsInfo(mPageIndex);
			}
		});

		// 获取缓存数据
		mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
		mUserInfo = mPreferencesSetting.getUserInfo();

		mMyBbsHeaderView = new MyBbsHeaderView(this);
		mMyBbsHeaderView.setUser(mUserInfo);
		mBbsNull = (VelvanorTextView) mMyBbsHeaderView
				.findViewById(R.id.mybbs_header_null);
		mybbs_header_tip = (VelvanorTextView) mMyBbsHeaderView
				.findViewById(R.id.mybbs_header_tip);

		mList = new ArrayList<BbsInfo>();
		mListView = (PullToRefreshListView) findViewById(R.id.bbs_mybbs_listview);
		Drawable d = getResources().getDrawable(R.drawable.t);
		mListView.getRefreshableView().setDivider(d);
		mListView.getRefreshableView().setDividerHeight(
				(int) getResources().getDimension(R.dimen.dp5) * 2);
		// The header is added as not selectable, and it takes position 0 of the inner list, which
		// onItemClick compensates for.
		mListView.getRefreshableView().addHeaderView(mMyBbsHeaderView, null,
				false);
		// Paging stays off until a loaded page shows that more rows remain.
		mListView.setMode(Mode.DISABLED);
		mListView.setOnItemClickListener(this);
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPageIndex = 1;
						getBbsInfo(mPageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests mPageIndex, which has already advanced past the last
						// loaded page.
						getBbsInfo(mPageIndex);
					}
				});

		getBbsInfo(mPageIndex);
		// The adapter is created over the still-empty mList, so rows added later appear through
		// notifyDataSetChanged.
		setMyBbsAdapter();
	}

	private void getBbsInfo(int pageIndex) {
		// While a list request is running, a new one is refused with a wait toast, so pages are
		// not fetched twice or out of order.
		if (mBbsListOperation != null && mBbsListOperation.isRunning()) {
			VelvanorToast.makeText(this, R.string.loading_wait);
			return;
		}
		// Only page 1 shows the full-screen loading view; later pages rely on the list's pull
		// indicator.
		if (pageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
		}
		mBbsListOperation = BbsListOperation.create(userId, 1, pageIndex);
		mBbsListOperation.addOperationListener(this);
		mBbsListOperation.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtract one because the header view occupies the first list position.
		BbsInfo bbsInfo = (BbsInfo) mMyBbsAdapter.getItem(position - 1);
		Intent it = new Intent(this,BbsReplyActivity.class);
		it.putExtra("BbsInfo", bbsInfo);
		startActivity(it);
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation == mBbsListOperation) {
			getBbsInfoFinished(result);
		} else if (operation == mDelBbsOperation) {
			mProgressDialog.dismiss();
			discussDelFinished(result);
		}
	}

	private void getBbsInfoFinished(OperationResult result) {
		// The pull indicator is stopped first, whatever the outcome.
		mListView.onRefreshComplete();

		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ArrayList<?>) {
					ArrayList<BbsInfo> list = (ArrayList<BbsInfo>) result.data;
					// On page 1 the list is cleared first, so a refresh or a post-delete reload
					// replaces the rows instead of appending duplicates.
					if (mPageIndex == 1) {
						mList.clear();
						setMyBbsAdapter();
					}
					if (list.size() > 0) {
						mList.addAll(list);
						setMyBbsAdapter();
						// For example, with totalRow 25 and pages of 10, 20 loaded rows keep
						// pull-up on; after the third page, 25 rows reach the total and paging is
						// disabled.
						if (result.totalRow <= mList.size()) {
							mListView.setMode(Mode.DISABLED);
						} else {
							if (mListView.getMode() != Mode.PULL_FROM_END) {
								mListView.setMode(Mode.PULL_FROM_END);
							}
						}
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mybbs_header_tip.setVisibility(View.VISIBLE);
						mBbsNull.setVisibility(View.GONE);
						// The index advances only when rows came back; an empty page turns paging
						// off and leaves the index where it was.
						mPageIndex++;
					} else {
						mListView.setMode(Mode.DISABLED);
					}
				}
				// Any successful response that leaves mList empty shows the empty-state text and
				// hides the tip and the loading view.
				if (mList.size() == 0) {
					mBbsNull.setVisibility(View.VISIBLE);
					mybbs_header_tip.setVisibility(View.INVISIBLE);
					mLoadingView.setVisibility(View.GONE);
				}
			} else {
				if (result.error != null) {
					mLoadingView.showFailureFace(result.error.msg);
					Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					VelvanorToast.makeText(this, R.string.unknown_error);
				}
			}
		} else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			VelvanorToast.makeText(this, R.string.unknown_error);
		}
	}

	private void setMyBbsAdapter() {
		if (mMyBbsAdapter == null) {
			// The adapter shows mList directly; it also serves as the scroll listener and sends
			// data clicks to onDataClick.
			mMyBbsAdapter = new MyBbsAdapter(this, true, mList);
			mListView.setAdapter(mMyBbsAdapter);
			mListView.setOnScrollListener(mMyBbsAdapter);
			mMyBbsAdapter.setOnDataClickListener(this);
		} else {
			mMyBbsAdapter.setInit(false);
			mMyBbsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除回调
	 * 
	 * @param result
	 */
	private void discussDelFinished(OperationResult result) {
		if (result != null && result.succ) {
			// Instead of removing the row locally, the whole list is reloaded from page 1 after a
			// delete.
			mPageIndex = 1;
			getBbsInfo(mPageIndex);
			// RESULT_OK tells the calling screen that the user's posts changed.
			setResult(RESULT_OK);// 修改成功
			velvanorToast(R.string.BBs_mybbs_del_ok);
		} else if (result != null && result.error != null) {
			velvanorToast(result.error.msg);
		} else {
			velvanorToast(R.string.unknown_error);
		}
	}

	@Override
	public void onDataClick(View v, int id, final Object data) {
		// Only clicks carrying a BbsInfo open the delete confirmation; the view and id are not
		// used.
		if(data instanceof BbsInfo){
			final MessageDialog messageDialog = new MessageDialog(MyBbsActivity.this,
					getResources().getString(R.string.BBs_send_tip),getResources().getString(R.string.BBs_mybbs_del_if));
			messageDialog.setOkbtn(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A non-cancelable progress dialog blocks input until onHttpOperationFinished
					// dismisses it when the delete request ends.
					mProgressDialog = ProgressDialog.show(MyBbsActivity.this,
							"提示", "正在删除...", false, false);

					BbsInfo bbsInfo = (BbsInfo) data;

					mDelBbsOperation = DelBbsOperation.create(bbsInfo.id);
					mDelBbsOperation.addOperationListener(MyBbsActivity.this);
					mDelBbsOperation.start();

					messageDialog.dismiss();
					
				}
			}).setCancelbtn(null).show();
		}
	}

	@Override
	protected void onDestroy() {
		BaseHttpOperation.cancelIfRunning(mBbsListOperation);
		BaseHttpOperation.cancelIfRunning(mDelBbsOperation);
		super.onDestroy();
	}

}
