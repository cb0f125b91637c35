/*
 * Lists the user's prize records and claims unclaimed ones. onCreate starts the record operation,
 * and onHttpOperationFinished routes each finished operation by comparing it with the stored
 * record and award operations. A click on a record with status "0" starts an award claim; on
 * success the item is marked "1" locally, the activity result is set to OK, and EventBus events
 * report whether any claimable prize remains and that the user info changed. MyAdapter renders the
 * shared list field through PrizeRecordItemView rows, each wired back to onDataClick.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.privefen.tienalmusic.adapters.CommonViewHolder;
import com.privefen.tienalmusic.adapters.views.PrizeRecordItemView;
import com.privefen.tienalmusic.adapters.views.UserPrizeRecord;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.flow.GetAwardOperation;
import com.privefen.tienalmusic.http.operation.flow.LotteryRecordOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 奖品记录列表
 */

public class PrizeRecordActivity extends VelvanorActivity implements HttpOperationListener, OnDataClickListener {
	/**
	 * The record being claimed, kept so that its status can be updated when the award reply comes
	 * back.
	 */
	private UserPrizeRecord mChangedItem;
	/**
	 * Holds only the latest operation; replies are matched by identity, so a reply from an older,
	 * replaced operation matches neither field.
	 */
	private LotteryRecordOperation mRecordOperation;
	private GetAwardOperation mAwardOperation;
	private List<UserPrizeRecord> list = new ArrayList<>();
	private ListView mListView;
	private LoadingView mLoadingView;
	private MyAdapter adapter;
	private ProgressDialog mProgressDialog;
	private VelvanorTextView mTextViewNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_record);
		init();
		getRecordList();
	}

	private void init() {
		initTitle(getResources().getString(R.string.prize_record), false);
		mListView = (ListView) findViewById(R.id.listView_prizeRecord);
		mTextViewNum = (VelvanorTextView) findViewById(R.id.tv_prizeRecord);
		mLoadingView = (LoadingView) findViewById(R.id.loadingView_prizeRecord);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mLoadingView.showLoading();
				getRecordList();
			}
		});
		// The header is added in init, before any adapter is set, which older ListView versions
		// require.
		PrizeRecordItemView v = new PrizeRecordItemView(this);
		v.asTitle();
		mListView.addHeaderView(v);
	}

	private void getRecordList() {
		mRecordOperation = LotteryRecordOperation.create(VelvanorApplication.USERID);
		mRecordOperation.addOperationListener(this);
		mRecordOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		mLoadingView.hideFailureFace();
		mLoadingView.hideLoading();
		// A reference comparison decides which handler runs; an unmatched operation only clears
		// the loading views.
		if (operation == mRecordOperation) {
			onGetRecordFinish(result);
		} else if (operation == mAwardOperation) {
			onGetAwardFinish(result);
		}
	}

	private void onGetRecordFinish(OperationResult result) {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result.succ) {
			list.clear();
			list.addAll((List) result.data);
			// The count label shows the number of records, for example "3" for three.
			mTextViewNum.setText("" + list.size());
			if (null == adapter) {
				adapter = new MyAdapter(list, this);
				adapter.setOnDataClickListener(this);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			// With an error object, its message goes to both the failure face and a toast; without
			// one, only a generic toast appears and the failure face stays hidden.
			if (null != result.error) {
				mLoadingView.showFailureFace(result.error.msg);
				Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onGetAwardFinish(OperationResult result) {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result.succ) {
			// Tells the calling activity that a prize was claimed.
			setResult(Activity.RESULT_OK);
			// Updated locally instead of reloading the list; "1" no longer matches the claim
			// branch for status "0".
			mChangedItem.status = "1";
			adapter.notifyDataSetChanged();
			// Must run after the status change above, so the claimed item no longer counts as
			// claimable.
			notifyShowFlowIcon(list);
			Toast.makeText(this, result.data.toString(), Toast.LENGTH_SHORT).show();
			//刷新个人信息
			EventBus.getDefault().post(getResources().getString(R.string.event_bus_userinfo_changed));
		} else {
			if (null != result.error) {
				Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDataClick(View view, int key, Object o) {
		if (null != o) {
			UserPrizeRecord record = (UserPrizeRecord) o;
			if (null == record) {
				return;
			}
			// A record not in status "0" only shows its message when it has one; with no message,
			// the click does nothing.
			if (!record.status.equals("0") && !TextUtils.isEmpty(record.msg)) {
				new MessageDialog(this, record.msg).show();
			} else if (record.status.equals("0")) {
				mChangedItem = record;
				// The last flag lets the user cancel the dialog; the operation keeps running, and
				// its handler dismisses the dialog only if it is still shown.
				mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.prompt),
						getResources().getString(R.string.loading_string), false, true);
				mAwardOperation = GetAwardOperation.create(VelvanorApplication.USERID, record.userMobile, record.id, record.awardId);
				mAwardOperation.addOperationListener(this);
				mAwardOperation.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both operations if they are running, so their replies do not reach a destroyed
		// activity.
		BaseHttpOperation.cancelIfRunning(mRecordOperation);
		BaseHttpOperation.cancelIfRunning(mAwardOperation);
	}

	/**
	 * 根据是否还有未领取的奖品，发送可领奖提醒事件
	 */
	private void notifyShowFlowIcon(List<UserPrizeRecord> list) {
		// A null or empty list posts nothing. For statuses ["1","0"] the posted string ends in
		// "-1", and for ["1","1"] it ends in "-0".
		if (null != list && list.size() > 0) {
			boolean showIcon = false;
			for (UserPrizeRecord record : list) {
				if (record.status.equals("0")) {
					showIcon = true;
					break;
				}
			}
			if (showIcon) {
				EventBus.getDefault().post(getResources().getString(R.string.event_bus_can_get_award_count) + "-1");
			} else {
				EventBus.getDefault().post(getResources().getString(R.string.event_bus_can_get_award_count) + "-0");
			}
		}
	}


	/**
	 * Reads the activity's list field directly, so refilling that list and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<UserPrizeRecord> list;
		private OnDataClickListener onDataClickListener;

		public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
			this.onDataClickListener = onDataClickListener;
		}

		public MyAdapter(List<UserPrizeRecord> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			if (null == list) {
				return 0;
			} else {
				return list.size();
			}
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled row reuses the holder stored in its tag; a new row gets a fresh
			// PrizeRecordItemView.
			CommonViewHolder viewHolder;
			if (null == view) {
				viewHolder = new CommonViewHolder();
				view = new PrizeRecordItemView(context);
				viewHolder.mView = view;
				view.setTag(viewHolder);
			} else {
				viewHolder = (CommonViewHolder) view.getTag();
			}
			// Position i already excludes the header, because ListView offsets positions for
			// header views; the listener is set on every bind so recycled rows keep calling
			// onDataClick.
			if (viewHolder.mView instanceof PrizeRecordItemView) {
				((PrizeRecordItemView) viewHolder.mView).setData(list.get(i));
				((PrizeRecordItemView) viewHolder.mView).setOnDataClickListener(onDataClickListener);
			}
			return view;
		}
	}
}
