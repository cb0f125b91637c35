/*
 * Runs the points centre screen. A cached main response is shown at once, then a fresh request
 * from getMainData replaces it. Every response passes through getDataFinish, which splits the
 * returned list into the point summary, the tasks and the commodities; setRecyclerViewData then
 * builds or refreshes the list and its header. Clicks from the header and item views come back
 * through onDataClick, which opens the detail, task or exchange flows. A successful exchange, and
 * any String posted on the default EventBus, both call getMainData again; client holds the one
 * main request in flight, and mDestroyed stops a late exchange reply from touching a finished
 * screen.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.dto.CommodityDto;
import cn.fenlalin.api.dto.MembershipPointDto;
import cn.fenlalin.api.dto.PublishTaskDto;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.adapters.PointAdapter;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ExchangePointItemView;
import com.privefen.tienalmusic.views.GetPointItemView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.PointHeaderView;
import com.velvanor.api.MspApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 积分中心
 */

public class PointActivity extends VelvanorActivity implements OnDataClickListener {
	private LRecyclerView mRecyclerView;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private LoadingView mLoadingView;
	/**
	 * Filled in place by getDataFinish; these same list objects are handed to PointAdapter when it
	 * is first built.
	 */
	private List<PublishTaskDto> listTask = new ArrayList<>();
	private List<CommodityDto> listCommodity = new ArrayList<>();
	/**
	 * Point summary from the last response; it stays null until one arrives, and the detail screen
	 * is then opened with 0 points.
	 */
	private MembershipPointDto mPointInfo;
	private Client client;
	private ProgressDialog mProgressDialog;
	/**
	 * Set in onDestroy and checked by the exchange callback, whose reply may arrive after the
	 * activity is gone.
	 */
	private boolean mDestroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);
		init();
	}

	private void init() {
		mRecyclerView = (LRecyclerView) findViewById(R.id.rv_pointHeader);
		// Registered here and unregistered in onDestroy; onEventBus only receives reload events
		// while registered.
		EventBus.getDefault().register(this);
		initTitle();
		initLoadingView();
		// Cache comes first so the screen has content while the request below is pending; the
		// network reply then overwrites it.
		loadDataFromCache();
		getMainData();
	}

	private void loadDataFromCache() {
		// The "point_main" key must match the key written in the callback below.
		Object cache = CacheUtils.getCacheData("point_main", this);
		if (cache != null) {
			getDataFinish(cache);
		}
	}

	private void setRecyclerViewData() {
		// The first call builds the layout manager, adapter, header and divider; later calls only
		// refresh, because adding them again would stack a second header and divider.
		if (null == mLRecyclerViewAdapter) {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			PointAdapter adapter = new PointAdapter(this, listTask, listCommodity, mPointInfo);
			adapter.setOnDataClickListener(this);
			mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
			mRecyclerView.setAdapter(mLRecyclerViewAdapter);
			PointHeaderView headerView = new PointHeaderView(this);
			headerView.setData(mPointInfo);
			headerView.setOnDataClickListener(this);
			mLRecyclerViewAdapter.addHeaderView(headerView);
			DividerDecoration divider = new DividerDecoration.Builder(this).setHeight(R.dimen.dp1).setColorResource(R.color.corners_btn_color_pressed).build();
			mRecyclerView.addItemDecoration(divider);
			// The content comes from one request, so pull-to-refresh and load-more are turned off.
			mRecyclerView.setPullRefreshEnabled(false);
			mRecyclerView.setLoadMoreEnabled(false);
		} else {
			mLRecyclerViewAdapter.notifyDataSetChanged();
			// The header is given the newest mPointInfo, since getDataFinish may have replaced it
			// with a different object than the one set when the header was built.
			PointHeaderView headerView = (PointHeaderView) mLRecyclerViewAdapter.getHeaderView();
			headerView.setData(mPointInfo);
		}
	}

	private void initLoadingView() {
		mLoadingView = (LoadingView) findViewById(R.id.loadingView_point);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry tapped on the failure face: show the spinner again and repeat the main
				// request.
				mLoadingView.showLoading();
				getMainData();
			}
		});
	}

	private void getMainData() {
		// Cancels the previous request first, so a retry, an event and an exchange do not leave
		// two main requests racing to update the lists.
		if (null != client) {
			client.cancel(true);
		}
		client = new Client(MspApi.Main(VelvanorApplication.USERID), callback);
		client.request();
	}

	private void getDataFinish(Object o) {
		// Loading and failure views are cleared first; the branches below show the failure face
		// again when needed.
		mLoadingView.hideLoading();
		mLoadingView.hideFailureFace();
		DataResponse response = (DataResponse) o;
		// Only code "100" counts as success; any other code shows the response data as the error
		// text, and a null response shows the generic unknown error.
		if (null != response && response.getCode().equals("100")) {
			List list = (List) response.getData();
			if (null != list) {
				listTask.clear();
				listCommodity.clear();
				// Items are sorted by runtime type: for [MembershipPointDto, PublishTaskDto,
				// PublishTaskDto, CommodityDto] the result is mPointInfo set, two tasks and one
				// commodity. Other types are dropped, and a later MembershipPointDto replaces an
				// earlier one.
				for (int i = 0; i < list.size(); i++) {
					Object obj = list.get(i);
					if (obj instanceof MembershipPointDto) {
						mPointInfo = (MembershipPointDto) obj;
					} else if (obj instanceof PublishTaskDto) {
						listTask.add((PublishTaskDto) obj);
					} else if (obj instanceof CommodityDto) {
						listCommodity.add((CommodityDto) obj);
					}
				}
				setRecyclerViewData();
			} else {
				mLoadingView.showFailureFace(getResources().getString(R.string.data_error));
			}
		} else {
			mLoadingView.showFailureFace(null == response ? getResources().getString(R.string.unknown_error) : (String) response.getData());
		}
	}

	private ApiCallback callback = new ApiCallback() {
		@Override
		public void onPostExecute(Object o) {
			// Every reply is cached under "point_main" before it is shown, so the next launch
			// starts from it.
			CacheUtils.saveCacheData("point_main", mActivity, o);
			getDataFinish(o);
		}
	};

	@Override
	public void onDataClick(View view, int key, Object o) {
		if (view instanceof PointHeaderView) {
			// A header click opens the detail screen with the current point count in the "point"
			// extra.
			startActivity(new Intent(this, PointDetailActivity.class).putExtra("point", null == mPointInfo ? 0 : mPointInfo.getNumber()));
		} else if (view instanceof GetPointItemView) {
			onTaskItemViewClick((PublishTaskDto) o);
		} else if (view instanceof ExchangePointItemView) {
			onExchangeItemViewClick((CommodityDto) o);
		} else if (view instanceof TextView && key == 11) {
			startActivity(new Intent(mActivity, TaskListActivity.class));
		}
	}

	/**
	 * 获取积分的点击事件回调
	 */
	public void onTaskItemViewClick(PublishTaskDto item) {
		// The task type must be a non-empty string of digits; otherwise, or for a null item, a
		// data error toast is shown.
		if (null != item && !TextUtils.isEmpty(item.getTaskType()) && TextUtils.isDigitsOnly(item.getTaskType())) {
			int type = Integer.valueOf(item.getTaskType());
			// Types -1 and 30 open a web page at the item's URL, 41 the lottery and 42 sign-in;
			// any other number does nothing.
			switch (type) {
				case -1:
				case 30:
					// 网页类任务
					WebData data = new WebData();
					data.webUrl = item.getUrl();
					data.webTitle = "";
					startActivity(new Intent(mActivity, WebActivity.class).putExtra("WebData", data));
					break;
				case 41:
					startActivity(new Intent(mActivity, LotteryActivity.class));
					break;
				case 42:
					startActivity(new Intent(mActivity, SignInActivity.class));
					break;
			}
		} else {
			Toast.makeText(mActivity, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 商品兑换的点击事件回调
	 */
	public void onExchangeItemViewClick(final CommodityDto item) {
		// The confirmation dialog comes first; the exchange request is sent only when its OK
		// button is pressed.
		MessageDialog dialog = new MessageDialog(mActivity, getResources().getString(R.string.prompt), getResources().getString(R.string.exchange_prompt));
		dialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both flags false make the progress dialog non-cancelable, so it blocks further
				// taps until the reply or onDestroy dismisses it.
				mProgressDialog = ProgressDialog.show(mActivity, getResources().getString(R.string.prompt), getResources().getString(R.string.loading_string), false, false);
				new Client(MspApi.Exchange(VelvanorApplication.USERID, String.valueOf(item.getId())), new ApiCallback() {
					@Override
					public void onPostExecute(Object o) {
						// Replies that arrive after onDestroy are ignored, so no dialog or toast
						// is used on a destroyed activity.
						if (mDestroyed) {
							return;
						}
						DataResponse response = (DataResponse) o;
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if (null != response && response.getCode().equals("100")) {
							// On success the main data is fetched again, so the point balance and
							// the commodity list reflect the exchange.
							getMainData();
							Toast.makeText(mActivity, getResources().getString(R.string.exchange_success), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, null == response ? getResources().getString(R.string.unknown_error) : (String) response.getData(), Toast.LENGTH_SHORT).show();
						}
					}
				}).request();
			}
		}).show();
	}

	/**
	 * 收到事件后重新请求数据
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(String s) {
		// Any String event reloads the page, whatever its text.
		getMainData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before the cleanup below, so an exchange reply still queued will return
		// early.
		mDestroyed = true;
		// Dismissing here avoids leaking the dialog window that is attached to this activity.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		if (null != client) {
			// Asks the main request to stop so its callback does not update the views of a
			// finished screen.
			client.cancel(true);
		}
	}
}
