/*
 * Shows a tab with a grid of hot singers above a column of singer category rows, and opens a
 * detail fragment when either is tapped. When the fragment is first created or its tab is
 * selected, a cached result is shown first if one exists, and a network request follows in both
 * cases. The result comes back through onHttpOperationFinished into setMainSingerList, which
 * refills the shared singer list and rebuilds the category rows. The operation field is set when a
 * request starts and cleared when it finishes, so the initial-load paths skip loading while a
 * request is running or data is already held.
 */
package com.privefen.tienalmusic.fragments.singer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SingerAvatarAdapter;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.singer.MainSingerOperation;
import com.privefen.tienalmusic.http.result.MainSingerResult;
import com.privefen.tienalmusic.views.SingerAvatarGridView;
import com.privefen.tienalmusic.views.SingerTypeItemView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainSingerFragment extends TabFragment implements HttpOperationListener {
	
	/**
	 * Non-null while a request is pending; compared by identity in onHttpOperationFinished so
	 * callbacks from any other operation are ignored.
	 */
	private VelvanorHttpOperation mHotSingerListOperation = null;
	/**
	 * Cleared and refilled in place rather than replaced, because the adapter is constructed with
	 * this same list reference.
	 */
	private ArrayList<VelvanorSingerInfo> mhotSingers = null;
	private SingerAvatarAdapter mAvatarAdapter = null;
	private SingerAvatarGridView mAvatarGridView = null;
	private LinearLayout mContainerView = null;
	private PullToRefreshScrollView mScrollView = null;
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_tab_singer;
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mAvatarGridView = (SingerAvatarGridView)getRootView().findViewById(R.id.singerf_hot_gv);
		mAvatarGridView.setOnFailureFaceClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getHotSinger(true);
			}
		});
		mAvatarGridView.setonItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mhotSingers directly, which lines up with the grid because
				// the adapter was built on this same list.
				launchFragment(SingerFragment.newInstance(mhotSingers.get(position)), "SingerFragment");
			}
		});
		mContainerView = (LinearLayout)getRootView().findViewById(R.id.singerf_type_container);
		mScrollView = (PullToRefreshScrollView)getRootView().findViewById(R.id.singerf_scrollview);
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh is left empty.
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Passes false so no loading view is shown over the current grid; the pull
				// indicator already shows progress.
				getHotSinger(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		
		// Skips loading when singers are already held or a request is still running.
		if(mhotSingers == null && mHotSingerListOperation == null) {
			getHotSingerFromCache();
		}
	}
	
	private void getHotSingerFromCache() {
		MainSingerResult singerResult = CacheUtils.getMainSingerCache();
		// With no usable cache, the loading view is shown before fetching; otherwise the cached
		// data is drawn and then refreshed without a loading view.
		if(singerResult == null || singerResult.hotSingerList == null) {
			getHotSinger(true);
		} else {
			setMainSingerList(singerResult);
			getHotSinger(false);
		}
	}
	
	private void getHotSinger(boolean showLoading) {
		if(showLoading) {
			mAvatarGridView.showLoading();
		}
		
		// Each call replaces the field, so a callback from an older request that is still running
		// fails the identity check and is dropped.
		mHotSingerListOperation = MainSingerOperation.create();
		mHotSingerListOperation.addOperationListener(this);
		mHotSingerListOperation.start();
	}
	
	@Override
	public void onTabSelected() {
		// mIsCreated guards against touching mAvatarGridView before onFirstActivityCreated has
		// looked it up.
		if(mIsCreated && mhotSingers == null && mHotSingerListOperation == null) {
			getHotSingerFromCache();
		}
	}
	
	@Override
	public boolean isMobclickAgent() {
		return true;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(operation == mHotSingerListOperation) {
			singerOperationFinished(result);
		}
	}
	
	private void singerOperationFinished(OperationResult result) {
		// Cleared first so a later tab selection can load again; the pull indicator is ended on
		// both success and failure.
		mHotSingerListOperation = null;
		mScrollView.onRefreshComplete();
		if(result.succ) {
			// A successful result whose data is not a MainSingerResult leaves the display
			// unchanged.
			if(result.data instanceof MainSingerResult) {
				setMainSingerList((MainSingerResult)result.data);
			}
		} else {
			// When singers are already shown, the error is passed no view; when the grid is empty,
			// it is passed the grid's loading view.
			if(mhotSingers != null && mhotSingers.size() > 0) {
				showError(null, result);
			} else {
				showError(mAvatarGridView.getLoadingView(), result);
			}
		}
	}
	
	/**
	 * A null result is ignored, while a null hotSingerList empties the grid.
	 */
	private void setMainSingerList(MainSingerResult hotSingerResult) {
		if(hotSingerResult != null) {
			if(mhotSingers == null) {
				mhotSingers = new ArrayList<VelvanorSingerInfo>();
			}
			mhotSingers.clear();
			if(hotSingerResult.hotSingerList != null) {
				mhotSingers.addAll(hotSingerResult.hotSingerList);
			}
			if(mAvatarAdapter == null) {
				mAvatarAdapter = new SingerAvatarAdapter(getActivity(), mhotSingers);
				mAvatarGridView.setAdapter(mAvatarAdapter);
			} else {
				mAvatarAdapter.notifyDataSetChanged();
			}
			
			addTypeItems(hotSingerResult.keyMap);
		}
	}
	
	private void addTypeItems(LinkedHashMap<String, ArrayList<KeyValueData>> keyMap) {
		// Old rows are removed first so refreshes, such as cache followed by network, don't stack
		// duplicate rows; groups are appended in the map's insertion order.
		mContainerView.removeAllViews();
		for(Map.Entry<String, ArrayList<KeyValueData>> entry : keyMap.entrySet()) {
			addTypeItems(entry.getValue());
		}
	}
	
	/**
	 * The first row of each group gets the dp15 top margin and later rows get dp2, which visually
	 * separates groups; groups of sizes 1 and 3 give margins dp15, dp15, dp2, dp2.
	 */
	private void addTypeItems(ArrayList<KeyValueData> data) {
		if(data != null) {
			final int notFirstItemMarginTop = getResources().getDimensionPixelSize(R.dimen.dp2);
			final int firstItemMarginTop = getResources().getDimensionPixelSize(R.dimen.dp15);
				int i = 0;
				if(data.size() == 1) {
					SingerTypeItemView itemView = new SingerTypeItemView(getActivity());
					itemView.setText(data.get(0).value);
					itemView.setData(data.get(0));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, firstItemMarginTop, 0, 0);
					itemView.setLayoutParams(layoutParams);
					itemView.setOnClickListener(mSingerTypeClickListener);
					mContainerView.addView(itemView);
				} else {
					for(; i < data.size(); i ++) {
						SingerTypeItemView itemView = new SingerTypeItemView(getActivity());
						itemView.setText(data.get(i).value);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
								(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						if(i == 0) {
							layoutParams.setMargins(0, firstItemMarginTop, 0, 0);
						} else {
							layoutParams.setMargins(0, notFirstItemMarginTop, 0, 0);
						}
						itemView.setData(data.get(i));
						itemView.setLayoutParams(layoutParams);
						itemView.setOnClickListener(mSingerTypeClickListener);
						mContainerView.addView(itemView);
					}
				}
		}
	}
	
	/**
	 * Reads the KeyValueData stored on the row by setData; views carrying other data are ignored.
	 */
	private View.OnClickListener mSingerTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v instanceof SingerTypeItemView) {
				Object data = ((SingerTypeItemView)v).getData();
				if(data instanceof KeyValueData) {
					launchSingerList((KeyValueData)data);
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the pending operation, which is null when no request is running.
		cancelOperationIfRunning(mHotSingerListOperation);
	}
	
	private void launchSingerList(KeyValueData data) {
		// The entry's value is passed first and its key second.
		launchFragment(SingerListFragment.newInstance(data.value, data.key), "SingerListFragment");
	}

}
