/*
 * Lists the ticket goods on sale for one event and sends a chosen item on to ordering or to its
 * purchase record. onCreate takes the EventInfo from saved state or from the launching intent.
 * getBuyTicketList then starts a request keyed by its goodId, with this activity as the listener.
 * The result reaches getBuyTicketListFinished, which appends GoodsData to mList (the same list the
 * adapter reads) and swaps the loading view for the list. Pull-to-refresh stays disabled, so a
 * request starts only from onCreate or from a tap on the failure face.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.BuyTicketListAdapter;
import com.privefen.tienalmusic.data.EventInfo;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.pay.BuyTicketListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class BuyTicketListActivity extends VelvanorActivity implements
		HttpOperationListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, OnDataClickListener{

	private PullToRefreshListView mListView;
	private LoadingView mLoadingView;
	private EventInfo mEventInfo;

	private BuyTicketListAdapter mBuyTicketListAdapter;
	private BuyTicketListOperation mBuyTicketListOperation;
	private ArrayList<GoodsData> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_ticket_list);
		initTitle();
		// Saved state is checked before the intent, so a recreated activity keeps the event it was
		// opened for.
		if (savedInstanceState != null) {
			this.mEventInfo = (EventInfo) savedInstanceState
					.getSerializable("EventInfo");
		} else {
			this.mEventInfo = (EventInfo) getIntent().getSerializableExtra(
					"EventInfo");
		}
		// Without an event there is no goodId to query, so the screen closes before any view is
		// looked up.
		if (mEventInfo == null) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		mListView = (PullToRefreshListView) findViewById(R.id.buy_ticket_listview);
		mLoadingView = (LoadingView) findViewById(R.id.buy_ticket_loadingview);
		
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBuyTicketList();
			}
		});
		
		mList = new ArrayList<GoodsData>();
		getBuyTicketList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("EventInfo", this.mEventInfo);
		super.onSaveInstanceState(outState);
	}

	/**
	 * A second request is refused while one is running; otherwise the list is hidden behind the
	 * loading view until the result arrives.
	 */
	private void getBuyTicketList() {
		if (this.mBuyTicketListOperation != null
				&& this.mBuyTicketListOperation.isRunning()) {
			VelvanorToast.makeText(this, R.string.loading_wait);
			return;
		}
		this.mLoadingView.setVisibility(View.VISIBLE);
		this.mLoadingView.showLoading();
		this.mListView.setVisibility(View.GONE);
		this.mBuyTicketListOperation = BuyTicketListOperation.create(mEventInfo.goodId);
		this.mBuyTicketListOperation.addOperationListener(this);
		this.mBuyTicketListOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// The activity listens to operations in general, so only the result of the current list
		// operation is handled and any other is ignored.
		if (operation == this.mBuyTicketListOperation) {
			getBuyTicketListFinished(result);
		}
	}

	private void getBuyTicketListFinished(OperationResult result) {
		this.mListView.onRefreshComplete();
		 
		if (result != null) {
			if (result.succ) {
				// Results are appended to mList, not swapped in. A non-list or empty payload adds
				// nothing and leaves the list hidden.
				if (result.data instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<GoodsData> tmpList = (ArrayList<GoodsData>) result.data;
					if (tmpList.size() > 0) {
						mList.addAll(tmpList);
						// The adapter is built once over mList and also becomes the scroll
						// listener, replacing this activity's empty one. Later results only notify
						// it.
						if (mBuyTicketListAdapter == null) {
							mBuyTicketListAdapter = new BuyTicketListAdapter(this, mList);
							mBuyTicketListAdapter.setOnDataClickListener(this);
							mListView.setAdapter(mBuyTicketListAdapter);
							mListView.setOnScrollListener(mBuyTicketListAdapter);
						} else {
							mBuyTicketListAdapter.notifyDataSetChanged();
						}
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				// With nothing loaded, the loading view stays up and shows its no-data hint in
				// place of the list.
				if (mList.size() == 0) {
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else {
				// A failed request shows the failure face, and tapping it calls getBuyTicketList
				// again.
				mLoadingView.showFailureFace("");
				if (result.error != null) {
					VelvanorToast.makeText(this, result.error.msg);
				} else {
					VelvanorToast.makeText(this, R.string.unknown_error);
				}
			}
		} else {
			mLoadingView.showFailureFace("");
			VelvanorToast.makeText(this, R.string.unknown_error);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onDestroy() {
		// The field is still null here if onCreate returned early for missing event data.
		BaseHttpOperation.cancelIfRunning(this.mBuyTicketListOperation);
		super.onDestroy();
	}

	@Override
	public void onDataClick(View view, int rightNum, Object data) {
		// rightNum picks the action: 0 opens the order screen, and 1 opens the record detail,
		// which reads the item back under the GoodsData key. Any other value does nothing.
		if (rightNum == 0) {
			Intent intent = new Intent(this, ActTicketOrderActivity.class);
			intent.putExtra("goodsInfo", (GoodsData) data);
			startActivity(intent);
		} else if (rightNum == 1) {
			Intent intent = new Intent(this, BuyTicketRecordDetailActivity.class);
			intent.putExtra("GoodsData", (GoodsData) data);
			startActivity(intent);
		}
	}
}
