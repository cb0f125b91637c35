/*
 * Shows live streams in a pull-to-refresh list, with a two-option switcher between current streams
 * and announcements. One paged request feeds both lists: each returned item is sorted by its type,
 * and the adapter for the switcher's selected index is rebuilt after every response. Pulling down,
 * tapping the failure face, or receiving the matching EventBus string resets to page 1, while
 * pulling up moves to the next page. A failed later page rolls the page counter back. EventBus
 * registration in onFirstActivityCreated is paired with unregistration in onDestroy.
 */
package com.privefen.tienalmusic.fragments.living;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LivingActivitiesDetailActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.LivingActivitiesListAdapter;
import com.privefen.tienalmusic.adapters.LivingAnnouncementListAdapter;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.living.ActivitiesListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListSwitcherView;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播列表，直播预告
 */
public class ActivitiesListTabFragment extends TitleFragment implements
		OnRefreshListener2<ListView>, HttpOperationListener,
		OnDataClickListener {
    public static String roomId = "@TGS#a7V7VHBEY";

	/**
	 * Switcher labels. Index i becomes key String.valueOf(i), and the selected index, 0 or 1,
	 * picks the list in refreshDataBySort and in the item click handler.
	 */
	private static final int[] TITLES = { R.string.living_current_livings,
			R.string.living_announcement };

	/**
	 * 界面功能控件
	 */
	private PullToRefreshListView mListView;
	private LoadingView mLoadingView;
	private ListSwitcherView mSwitcherView;
	private LivingActivitiesListAdapter mActivitiesAdapter;
	private LivingAnnouncementListAdapter mAnnouncementAdapter;

	/**
	 * Both lists are filled from the same response and are cleared only when page 1 arrives.
	 */
	private ArrayList<LivingActivitiesListInfo> mActivitiesList;
	private ArrayList<LivingActivitiesListInfo> mAnnouncementList;

	private ActivitiesListOperation mActivitiesListOperation;

	private boolean mIsLogin = false;
	/**
	 * Last switcher index that caused a redraw. It starts at 0, so tapping the first option before
	 * any other is ignored.
	 */
	private int mSelectedIndex = 0;
	/**
	 * One-based page for the next request. It is raised before a pull-up request and lowered again
	 * if that request fails.
	 */
	private int mPage = 1;

	public static ActivitiesListTabFragment newInstance() {
		return new ActivitiesListTabFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);

		setTitle(getResources().getString(R.string.living));

		mSwitcherView = (ListSwitcherView) getRootView().findViewById(
				R.id.activities_list_tab_switcher);
		mSwitcherView.setEnabled(false);

		mListView = (PullToRefreshListView) getRootView().findViewById(
				R.id.activities_list_tab_listview);
		// BOTH allows pull-down and pull-up. It is narrowed to PULL_FROM_START on the last page,
		// so every reset to page 1 sets BOTH again.
		mListView.setMode(Mode.BOTH);
		mLoadingView = (LoadingView) getRootView().findViewById(
				R.id.activities_list_tab_loadingview);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mLoadingView.showLoading();
				mListView.setMode(Mode.BOTH);
				mPage = 1;
				getData();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click reads whichever list the switcher shows at that moment.
				switch (mSwitcherView.getSelecIndex()) {
				case 0:
					// 当前直播详情
					launchDetail(position);
					break;
				case 1:
					// 直播预告 详情
					launchAnnouncement(position);
					break;
				}
			}
		});
		
		mListView.setOnRefreshListener(this);
		mListView.setShowIndicator(false);

		mActivitiesList = new ArrayList<LivingActivitiesListInfo>();
		mAnnouncementList = new ArrayList<LivingActivitiesListInfo>();

		ArrayList<KeyValueData> list = new ArrayList<KeyValueData>();
		for (int i = 0; i < TITLES.length; i++) {
			KeyValueData kv = new KeyValueData();
			kv.key = String.valueOf(i);
			kv.value = getString(TITLES[i]);
			list.add(kv);
		}
		mSwitcherView.setSortList(list);
		mSwitcherView.setOnDataClickListener(this);

		getData();
	}

	private void getData() {
		// Only the latest request stays running. Results from any other operation are ignored in
		// onHttpOperationFinished, so an older page is never merged.
		cancelOperationIfRunning(mActivitiesListOperation);
		mActivitiesListOperation = ActivitiesListOperation.create(mPage);
		mActivitiesListOperation.addOperationListener(this);
		mActivitiesListOperation.start();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPage = 1;
		mListView.setMode(Mode.BOTH);
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPage++;
		getData();
	}

	@Override
	public void onDataClick(View view, int position, Object data) {
		// A repeated tap on the same option does nothing. A new option rebuilds the adapter from
		// lists already held, without a new request.
		if (mSelectedIndex == mSwitcherView.getSelecIndex()) {
			return;
		}

		mSelectedIndex = mSwitcherView.getSelecIndex();

		refreshDataBySort(mSelectedIndex);
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation == mActivitiesListOperation) {
			getActivitiesDataFinished(result);
		}
	}

	/**
	 * 当前直播列表点击事件
	 */
	private void launchDetail(int position) {
		if (position >= 0) {
			Intent detailIntent = new Intent(getContext(),
					LivingActivitiesDetailActivity.class);
			// The row index is shifted by one: clicked position 1 reads the first entry.
			LivingActivitiesListInfo info = mActivitiesList.get(position - 1);
			detailIntent.putExtra("livingInfo", info);
			startActivity(detailIntent);
		}
	}

	/**
	 * 直播预告列表点击事件
	 */
	private void launchAnnouncement(int position) {
		if (position >= 0) {
			Intent detailIntent = new Intent(getContext(),
					LivingActivitiesDetailActivity.class);
			LivingActivitiesListInfo info = mAnnouncementList.get(position - 1);
			detailIntent.putExtra("livingInfo", info);
			startActivity(detailIntent);
		}
	}
	
	private void getActivitiesDataFinished(OperationResult result) {
		// The loading view and the refresh spinner are dismissed for every result, success or not.
		mLoadingView.hideLoading();
		mListView.onRefreshComplete();
		if (result != null && result.succ && result.data != null
				&& result.data instanceof ArrayList) {
			ArrayList<LivingActivitiesListInfo> list = (ArrayList<LivingActivitiesListInfo>) result.data;
			// Page 1 replaces the existing rows, even when it is empty.
			if (mPage == 1) {
				mActivitiesList.clear();
				mAnnouncementList.clear();
			}
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					LivingActivitiesListInfo info = list.get(i);
					// Type 0 goes to announcements and any other value to current streams. For
					// example, a page with types 0, 2, 0 adds two announcements and one stream.
					if (info.type == 0)
						mAnnouncementList.add(info);
					else
						mActivitiesList.add(info);
				}
			}

			// When totalPage is not above the current page (for example, totalPage 3 on page 3),
			// pull-up is turned off.
			if (result.totalPage <= mPage) {
				mListView.setMode(Mode.PULL_FROM_START);
			}
		} else if (mPage > 1) {
			mPage--;
		}

		// The view is redrawn even after a failure, showing whatever rows are still held.
		refreshDataBySort(mSwitcherView.getSelecIndex());
	}

	private void refreshDataBySort(int selectindex) {
		switch (selectindex) {
		case 0: {
			// 当前直播列表数据加载
			mActivitiesAdapter = new LivingActivitiesListAdapter(getActivity(),
					mActivitiesList, 1);
			mListView.setAdapter(mActivitiesAdapter);
			mListView.setOnScrollListener(mActivitiesAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
			break;
		case 1: {
			// 直播预告列表数据加载
			mAnnouncementAdapter = new LivingAnnouncementListAdapter(
					getActivity(), mAnnouncementList, 1);
			mListView.setAdapter(mAnnouncementAdapter);
			mListView.setOnScrollListener(mAnnouncementAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(String result) {
		// Only a string equal to this resource reloads from page 1; other strings posted on the
		// bus are ignored. Delivery is on the main thread.
		if (result.equals(getResources().getString(R.string.event_bus_living_list))) {
			mPage = 1;
			mListView.setMode(Mode.BOTH);
			getData();
		}
	}

	@Override
	public void onDestroy() {
		// The pending request is cancelled first, so no late result reaches a destroyed fragment.
		cancelOperationIfRunning(mActivitiesListOperation);

		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_activities_list_tab;
	}
}
