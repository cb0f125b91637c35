/*
 * Lets the user pick one guest from a grid and send them a chosen number of a gift. The starting
 * intent supplies the gift (giftInfo), the count (num) and the living id; with no gift or a zero
 * count the activity leaves at once. Both HTTP operations report to onHttpOperationFinished, which
 * tells them apart by identity: the list result fills the grid through getDataFinished, and the
 * coin result goes to presentGiftFinished, which returns the coin value to the caller and
 * finishes. Both operations are cancelled in onDestroy.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.privefen.tienalmusic.adapters.LivingGuestsListAdapter;
import com.privefen.tienalmusic.data.GiftListInfo;
import com.privefen.tienalmusic.data.GuestInfo;
import com.privefen.tienalmusic.fragments.base.VelvanorFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.living.ConsumeCoinOperation;
import com.privefen.tienalmusic.http.operation.living.GuestsListOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

public class GuestsListActivity extends VelvanorActivity implements HttpOperationListener, View.OnClickListener {

	private int mGiftNum;
	private GiftListInfo mInfo;
	
	private LoadingView mLoadingView;
	private PullToRefreshGridView mGridView;
	private LivingGuestsListAdapter mAdapter;
	private ArrayList<GuestInfo> mList;
	
	private VelvanorHttpOperation mGuestsListOperation;
	/**
	 * -1 means no guest is chosen; an item click stores the grid position, which presentGift uses
	 * as an index into mList.
	 */
	private int mSelectedIndex = -1;//选中的嘉宾的index
	private VelvanorTextView mPresent;
	
	private ProgressDialog mProgressDialog;
	private String livingId;
	private ConsumeCoinOperation mConsumeCoinOperation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guests_list);
		initTitle();
		
		mInfo = (GiftListInfo) getIntent().getSerializableExtra("giftInfo");
		mGiftNum = getIntent().getIntExtra("num", 0);
		livingId = getIntent().getStringExtra("livingid");
		if (mInfo == null || mGiftNum == 0) {
			velvanorToast(R.string.data_error);
			onTitleBackClick();
			// The return matters: on this path none of the views below are set up.
			return;
		}
		
		setTitle(getString(R.string.select_guest_to_present) + mGiftNum + getString(R.string.select_guest_to_present2) 
				+ mInfo.name + getString(R.string.select_guest_to_present3));
		mLoadingView = (LoadingView) findViewById(R.id.guests_list_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadingView.showLoading();
				getData();
			}
		});
		mGridView = (PullToRefreshGridView) findViewById(R.id.guests_list_gridview);
		mGridView.setShowIndicator(false);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Cancels a running list request before starting a new one, so only the newest
				// request's result reaches the grid.
				VelvanorFragment.cancelOperationIfRunning(mGuestsListOperation);
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				velvanorToast("点击了第" + position + "项");
				mSelectedIndex = position;
				mAdapter.refreshSelectedIndex(position);
			}
		});
		// Pull-to-refresh stays off until the first non-empty list arrives; getDataFinished then
		// enables pulling from the start.
		mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPresent = (VelvanorTextView) findViewById(R.id.guests_list_present);
		mPresent.setOnClickListener(this);
		
		mList = new ArrayList<GuestInfo>();
		getData();
	}

	private void getData() {
		mGuestsListOperation = GuestsListOperation.create();
		mGuestsListOperation.addOperationListener(this);
		mGuestsListOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Matching by identity with the latest operation fields means a result from an operation
		// already replaced by a newer getData call matches neither branch and is ignored.
		if (operation == mGuestsListOperation) {
			addTestData();
		} else if (operation == mConsumeCoinOperation) {
			presentGiftFinished(result);
		}
	}

	/**
	 * Builds twenty guests with ids "0" to "19" and matching numbered names, and passes them to
	 * getDataFinished as a successful result.
	 */
	private void addTestData() {
		OperationResult result = new OperationResult();
		ArrayList<GuestInfo> list = new ArrayList<GuestInfo>();
		for (int i=0; i<20; ++i) {
			GuestInfo info = new GuestInfo();
			info.id = String.valueOf(i);
			info.name = "嘉宾" + i;
			list.add(info);
		}
		result.succ = true;
		result.data = list;
		getDataFinished(result);
	}

	private void getDataFinished(OperationResult result) {
		// The refresh indicator is stopped first so it ends on every path, including failures.
		mGridView.onRefreshComplete();
		if (result.succ && result.data != null && result.data instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<GuestInfo> array = (ArrayList<GuestInfo>)result.data;
			// An empty result keeps whatever the grid already shows; the error view appears only
			// when nothing has been loaded yet.
			if (array == null || array.size() <= 0) {
				if (mList.size() == 0) {
					showError(mLoadingView, result);
				}
				return;
			} else {
				// The list is refilled in place so mList stays the object the adapter holds, which
				// makes notifyDataSetChanged enough after the first load.
				mList.clear();
				mList.addAll(array);
				if (mAdapter == null) {
					mAdapter = new LivingGuestsListAdapter(this, mList);
					mGridView.setAdapter(mAdapter);
					mGridView.setOnScrollListener(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				mLoadingView.setVisibility(View.GONE);
				mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			if (mList.size() == 0) {
				showError(mLoadingView, result);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guests_list_present) {
			presentGift();
		}
	}
	
	//赠送，调用接口
	private void presentGift() {
		// Nothing is sent until a guest is picked, so mList.get below never sees -1.
		if (mSelectedIndex == -1) {
			velvanorToast("请选择要赠送的嘉宾");
			return;
		}
		//需要调用接口赠送
		mProgressDialog = ProgressDialog.show(this, "提示", "正在赠送礼物...", false, false);
		mConsumeCoinOperation = ConsumeCoinOperation.create(VelvanorApplication.getApplication().getUserId_2(),
				(int) (mInfo.price * 100), livingId, mInfo.name, mGiftNum, mList.get(mSelectedIndex).id, "37");
		mConsumeCoinOperation.addOperationListener(this);
		mConsumeCoinOperation.start();
	}
	
	private void presentGiftFinished(OperationResult result) {
		// Relies on presentGift having created the dialog before starting the operation whose
		// result arrives here.
		mProgressDialog.dismiss();
		if (result == null || !result.succ) {
			velvanorToast("赠送失败，请稍后重试");
			return;
		}
		velvanorToast("赠送成功");
		Intent it = new Intent();
		// The caller receives the value from the consume result under "coin" together with
		// RESULT_OK.
		it.putExtra("coin", (Integer) result.data);
		setResult(RESULT_OK, it);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Both operations are cancelled so neither reports back to this activity after it is
		// destroyed.
		VelvanorFragment.cancelOperationIfRunning(mGuestsListOperation);
		VelvanorFragment.cancelOperationIfRunning(mConsumeCoinOperation);
		super.onDestroy();
	}
}
