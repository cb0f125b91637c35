/*
 * Shows a paged list of scenes under a banner header that carries shortcut buttons, a
 * tag/sort/area filter bar and a loading view. Setup in onFirstActivityCreated shows cached
 * banners, starts a banner request and reads the cached list on a background task. Only when that
 * read finishes is the first list request sent. Every HTTP result comes back through
 * onHttpOperationFinished, which routes it by comparing the operation with the one held in each
 * field. Loaded rows live in three RequestData buckets indexed by sort 0, 1 and 2. mSort names the
 * bucket on screen, and the chosen province, city and area go with every list request.
 */
package com.privefen.tienalmusic.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.BbsActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.TrackListTagActivity;
import com.privefen.tienalmusic.adapters.SceneListAdapter;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.RequestData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.scene.MySceneListFragment;
import com.privefen.tienalmusic.fragments.scene.SceneDetailFragment;
import com.privefen.tienalmusic.fragments.scene.SceneSearchFragment;
import com.privefen.tienalmusic.fragments.scene.SceneYaoFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.scene.AreaSelectListOperation;
import com.privefen.tienalmusic.http.operation.scene.SceneBannerOperation;
import com.privefen.tienalmusic.http.operation.scene.SceneListOperation;
import com.privefen.tienalmusic.http.result.AreaListResult;
import com.privefen.tienalmusic.http.result.SceneListResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.BannerHeaderView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.TrackListHeaderView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves as its own listener for four sources: banner-header button and banner taps, HTTP
 * completion, filter-bar taps (onDataClick with integer codes) and list row taps.
 */
public class MainSceneFragment extends TabFragment implements
	BannerHeaderView.OnHeaderClickListener, HttpOperationListener, OnDataClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * 定义ListView列表
	 */
	private PullToRefreshListView mListView = null;
	/**
	 * Created lazily by the first setAdapter call; after that only its backing list is swapped or
	 * refreshed.
	 */
	private SceneListAdapter mSceneListAdapter = null;

	/**
	 * Filter bar placed inside the banner header's bottom bar; it reports taps through onDataClick
	 * with codes 0 to 7.
	 */
	private TrackListHeaderView mTagHeaderView = null;
	
	/**
	 * 定义网络请求对象
	 */
	private SceneListOperation mSceneListOperation = null;
	/**
	 * Held in fields so onHttpOperationFinished can match results by identity and onDestroy can
	 * cancel them.
	 */
	private SceneBannerOperation mSceneBannerOperation = null;
	
	/*
	 * 定义筛选列表
	 */
	private static final int REQUEST_CHOOSE_TAG	= 0x2FD;
	/**
	 * Selected tag: its key is sent with list requests and its value is shown on the filter bar;
	 * it is saved across recreation and defaulted to the all-tags entry when still null.
	 */
	private KeyValueData mKeyValueData = null;
	
	/*
	 * 定义排序
	 * 为 -1 表示以筛选设置为准
	 */
	private int mSort = -1;
	private LoadingView mLoadingView = null;
	/**
	 * One bucket per sort; each keeps the loaded rows, the next page to request and whether more
	 * pages exist.
	 */
	private RequestData<SceneTrackList>[] mRequestDatas = null;
	/**
	 * Hosts the banners, the four shortcut buttons, the filter bar and the loading view; it is
	 * added to the list as a non-selectable header.
	 */
	private BannerHeaderView mBannerHeaderView = null;
	
	/**
	 * 定义banner加载失败的次数
	 */
	private int mBannerErrorTimes = 0;
	
	/*
	 * 标记有无缓存
	 */
	private boolean mHasCache = false;
	/*
	 * 是否第一次读取
	 */
	private boolean mHasSaveCache = false;

	/**
	 * 定义参数
	 */
	@Override
	protected void onFirstActivityCreated(Bundle savedState) {
		
		// instanceof also rejects a missing entry, leaving the tag null.
		if (savedState != null) {
			Serializable val = savedState.getSerializable("KeyValueData");
			if (val instanceof KeyValueData) {
				mKeyValueData = (KeyValueData)val;
			}
		}
		
		mBannerErrorTimes = 0;
		mListView = (PullToRefreshListView) getRootView().findViewById(R.id.scene_main_listview);
		/**
		 * 添加头部的广告栏
		 */
		mBannerHeaderView	= new BannerHeaderView(getActivity(), null);
		// Four buttons are configured, matching positions 0 to 3 in onButtonClick; the fifth
		// button slot is hidden.
		mBannerHeaderView.showMainBar(false);
		mBannerHeaderView.showMidBar(true);
		mBannerHeaderView.setOnHeaderClickListener(this);
		mBannerHeaderView.setButton1(R.string.main_scene_yaoyiyao, R.drawable.ic_scene_yao);
		mBannerHeaderView.setButton2(R.string.main_scene_search, R.drawable.ic_scene_search);
		mBannerHeaderView.setButton3(R.string.ring_introduce, R.drawable.ic_sence_introduce);
		mBannerHeaderView.setButton4(R.string.main_scene_my, R.drawable.ic_scene_my);
		mBannerHeaderView.getmButtons()[4].setVisibility(View.GONE);
	
		mTagHeaderView = new TrackListHeaderView(getActivity(), true);
		mTagHeaderView.setOnDataClickListener(this);
		// A tag restored from saved state is shown before any request runs.
		if (mKeyValueData != null) {
			mTagHeaderView.setTagText(mKeyValueData.value);
		}
		mTagHeaderView.showTagPadding();
		mBannerHeaderView.addBottomBarView(mTagHeaderView);
		
		mLoadingView	= new LoadingView(getActivity(), null);
		// Tapping the failure face retries page 1 with the current sort.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view) {
				getSceneList(1, mSort);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.loadingview_top), 0, 0);
		mLoadingView.setLayoutParams(params);
		mBannerHeaderView.addBottomBarView(mLoadingView);
		
		// The pull-to-refresh list adds its own header as well, which is why onItemClick subtracts
		// two positions.
		mListView.getRefreshableView().addHeaderView(mBannerHeaderView, null, false);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		// Pulling stays off until setTrackListViewData picks a mode from the first list response.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads banners and page 1. Setting mHasCache keeps the old rows on
				// screen until the new page replaces all buckets.
				getSceneBanner();
				if (mSort != -1) {
					mRequestDatas[mSort].pageIndex = 1;
				}
				mHasCache = true;
				getSceneList(1, mSort);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the bucket's stored pageIndex, which setTrackListViewData has already
				// advanced past the last loaded page.
				getSceneList(mRequestDatas[mSort].pageIndex, mSort);
			}
		});
		mListView.setOnItemClickListener(this);
	
		// The buckets must exist before any list result or cache callback arrives, because both
		// index into them.
		mRequestDatas = new RequestData[3];
		mRequestDatas[0] = new RequestData<SceneTrackList>();
	    mRequestDatas[1] = new RequestData<SceneTrackList>();
		mRequestDatas[2] = new RequestData<SceneTrackList>();
		loadDataFromCache();
		// Created before getAreaList because getAreaListFinished appends to this list.
		mAreaList = new ArrayList<AreaListResult>();
		getAreaList();
	}
	
	@Override
	public void onPause() {
		// Banner auto-scroll is stopped here and restarted in onResume, so it only runs while the
		// fragment is resumed.
		if (mBannerHeaderView != null) {
			mBannerHeaderView.cancelScroll();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mBannerHeaderView != null) {
			mBannerHeaderView.startScroll();
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the tag survives recreation; loaded rows, sort and area choices are rebuilt.
		if (mKeyValueData != null) {
			outState.putSerializable("KeyValueData", mKeyValueData);
		}
	}

	private void getSceneBanner() {
		// Each call replaces the field, so only the newest banner request's result is handled.
		mSceneBannerOperation = SceneBannerOperation.create();
		mSceneBannerOperation.addOperationListener(this);
		mSceneBannerOperation.start();
	}
	
	private void getBannerFinished(OperationResult result) {
		// Success needs both the succ flag and an ArrayList payload; anything else takes the error
		// branch.
		if (result.succ && result.data instanceof ArrayList<?>) {
			mBannerErrorTimes = 0;
			@SuppressWarnings("unchecked")
			ArrayList<BannerInfo> banners = (ArrayList<BannerInfo>)result.data;
			mBannerHeaderView.setData(banners);
		} else {
			// Only failures carrying exactly this network-error message are retried; other
			// failures are dropped silently.
			if (result.error != null && "网络错误".equals(result.error.msg)) {
				/**
				 * 当备banner加载网络错误，错误大于3次不加载
				 */
				if (mBannerErrorTimes < 3) {
					getSceneBanner();
				}
				mBannerErrorTimes++;
			}
		}
	}
	
	private void loadDataFromCache() {
		// Cached banners appear at once, and the fresh request then replaces them.
		ArrayList<BannerInfo> banners = CacheUtils.getSceneBannerCache();
		if (banners != null && banners.size() > 0) {
			mBannerHeaderView.setData(banners);
		}
		getSceneBanner();
		
		// The list cache is read off the main thread; onPostExecute hands the result back on the
		// main thread.
		mTrackListCacheTask = new TrackListCacheTask();
		VelvanorApplication.executeAsyncTask(mTrackListCacheTask);
	}
	
	private TrackListCacheTask mTrackListCacheTask = null;
	
	class TrackListCacheTask extends AsyncTask<Void, Void, SceneListResult> {

		@Override
		protected SceneListResult doInBackground(Void... params) {
			return CacheUtils.getMainSceneCache();
		}

		@Override
		protected void onPostExecute(SceneListResult result) {
			getTrackListCacheFinished(result);
		}
	}
	
	/**
	 * Only clears the flag; rows already in the buckets stay.
	 */
	private void clearCache() {
		mHasCache = false;
	}
		
	/**
	 * A cache hit fills a bucket without clearing and sets mHasCache, so the following page-1
	 * request runs without the loading view and replaces everything. A miss lets that request show
	 * the loading view.
	 */
	private void getTrackListCacheFinished(SceneListResult result) {
		if (result != null && result.sceneList != null) {
			setTrackListViewData(result, false);
			mHasCache = true;
		} else {
			mHasCache = false;
		}
		/**
		 * 当从缓存中读取数据完成后，再去网络请求
		 * 这是为防止几个网络请求同时去请求网络
		 */
		getSceneList(1, -1);
	}
	
	@Override
	public void onDestroy() {
		// Pending operations and the cache task are cancelled so their callbacks don't reach views
		// after destroy.
		cancelOperationIfRunning(mSceneListOperation);
		cancelOperationIfRunning(mSceneBannerOperation);
		cancelOperationIfRunning(mSelectListOperation);
		VelvanorApplication.cancelAsyncTaskIfRunning(mTrackListCacheTask);
		super.onDestroy();
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_scene_main;
	}

	@Override
	public boolean isMobclickAgent() {
		return true;
	}
	
	@Override
	public void onStop() {
		if (mTagHeaderView != null) {
			mTagHeaderView.hideMenu();
		}
		super.onStop();
	}

	/**
	 * 当banner item选中时
	 */
	@Override
	public void onBannerItemClick(BannerInfo banner) {
		// Web banners are ignored here; other banners open the scene detail with an empty title.
		if (banner != null && !banner.isWeb) {
			launchSceneDetailFragment(banner.dataId, "");	
		}
	}

	@Override
	public void onButtonClick(int position) {
		// Positions follow the setButton1 to setButton4 order used at setup.
		switch (position) {
			case 0:
				yaoyiyao();
				break;
				
			case 1:
				searchScene();
				break;
			
			case 2:
				introduce();
				break;
			
			case 3:
				mySceneTrackList();
				break;
			
			default:
				break;
		}
	}

	/**
	 * 获取情景列表
	 * @param page
	 * @param sort
	 */
	private void getSceneList(int page, int sort) {
		// The default all-tags entry is created on first use and kept for later requests.
		if (mKeyValueData == null) {
			mKeyValueData = KeyValueData.createTrackListAllTag(getActivity());
		}
		getSceneList(mKeyValueData.key, sort, page);
	}
	
	/**
	 * 请求情景列表
	 * @param tag
	 * @param sort
	 * @param page
	 */
	private void getSceneList(String tag, int sort, int page) {
		// Paging, or a page-1 request while cached rows are shown, is refused with a toast if a
		// list request is running. A fresh page 1 instead replaces the running request, and the
		// older result is then ignored because only the operation in the field is handled.
		if (page != 1 || mHasCache) {
			if (mSceneListOperation != null && mSceneListOperation.isRunning()) {
				velvanorToast(R.string.loading_wait);
				return;
			}
		} else {
			mLoadingView.showLoading();
			mLoadingView.setVisibility(View.VISIBLE);
			// With no sort chosen, all buckets are cleared and bucket 0 is shown empty while
			// loading.
			if (sort == -1) {
				for (RequestData<SceneTrackList> data : mRequestDatas) {
					data.clear();
				}
				setAdapter(mRequestDatas[0].dataList);
			} else {
				mRequestDatas[sort].clear();
				setAdapter(mRequestDatas[sort].dataList);
			}
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		// The boolean is true only when mHasSaveCache is false, sort is -1 and the tag key is
		// empty. Province, city and area are passed as stored, possibly null or empty.
		mSceneListOperation	= SceneListOperation.create(tag, sort, page, 
				(!mHasSaveCache) && (sort == -1) && (TextUtils.isEmpty(tag)), mProvince, mCity, mArea);
		mSceneListOperation.addOperationListener(this);
		mSceneListOperation.start();
	}
	
	private void getAreaListFinished(OperationResult operaResult) {
		// The area progress dialog closes whatever the outcome; failed requests show nothing
		// further.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (operaResult != null && operaResult.succ) {
			if (operaResult.data instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<AreaListResult> data = (ArrayList<AreaListResult>) operaResult.data;
				if ( data.size() > 0) {
					mAreaList.addAll(data);
					mTagHeaderView.setAreaMenu(mAreaList);
				}
			} else {
				velvanorToast(R.string.data_error);
			}
		}
	}
	
	private void getSceneListFinished(OperationResult result) {
		// The refresh spinner stops for every outcome, success or failure.
		mListView.onRefreshComplete();
		if (result != null && result.succ) {
			if (result.data instanceof SceneListResult) {
				SceneListResult list = (SceneListResult) result.data;
				// With mHasCache set, all buckets are cleared so this page replaces the cached or
				// old rows; clearing the flag afterwards makes later pages append.
				setTrackListViewData(list, mHasCache);
				clearCache();
			} else {
				mLoadingView.showFailureFace(R.string.data_error);
				velvanorToast(R.string.data_error);
			}
		} else {
			// A failure on page 1 with no cached rows hands the loading view to showError for the
			// failure face; otherwise showError gets null and the current rows stay.
			if (mSort == -1 || mRequestDatas[mSort].pageIndex == 1) {
				showError(!mHasCache ? mLoadingView : null, result);
			} else {
				showError(null, result);
			}
		}
	}
	
	private void setTrackListViewData(SceneListResult data, boolean reset) {
		// Any sort other than 0 or 1 is treated as 2; for example -1 or 5 becomes 2, so it always
		// indexes a bucket.
		if (data.sort != 0 && data.sort != 1) {
			data.sort = 2;
		}
		if (data.sceneList != null) {
			if (reset) {
				for (RequestData<SceneTrackList> requestData : mRequestDatas) {
					requestData.clear();
				}
			}
			mRequestDatas[data.sort].dataList.addAll(data.sceneList);
			setAdapter(mRequestDatas[data.sort].dataList);
			mSort = data.sort;
			
			// Compared before pageIndex is updated. Example: after page 1 the bucket holds 2; page
			// 2 arrives with totalPage 2, so 2 > 2 is false and only pull-down stays; pageIndex
			// then becomes 3.
			mRequestDatas[mSort].hasMore = (data.totalPage > mRequestDatas[mSort].pageIndex);
			if (!mRequestDatas[mSort].hasMore) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (mListView.getMode() != PullToRefreshBase.Mode.BOTH) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mRequestDatas[mSort].pageIndex = data.pageIndex;
			mRequestDatas[mSort].pageIndex ++;
			mLoadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		// The highlighted sort on the filter bar follows the response, not the request.
		if (data.sort == 0) {
			mTagHeaderView.selectHotest();
		} else if (data.sort == 1) {
			mTagHeaderView.selectNewest();
		} else {
			mTagHeaderView.selectVelvanor();
		}
		// An empty bucket shows the no-data hint in place of the list.
		if (mRequestDatas[data.sort].dataList.size() == 0) {
			mLoadingView.showNoDataHint();
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setAdapter(ArrayList<SceneTrackList> list) {
		if (mSceneListAdapter == null) {
			mSceneListAdapter = new SceneListAdapter(getActivity(), list, 2);
			mSceneListAdapter.resetImageLoadState();
			mListView.setOnScrollListener(mSceneListAdapter);
			mListView.setAdapter(mSceneListAdapter);
		
		} else {
			// Pages appended to the same list only need a refresh; a different list (another sort
			// or a cleared bucket) is swapped in and the view jumps to the top.
			if (mSceneListAdapter.getSceneList() != list) {
				mSceneListAdapter.setSceneList(list);
				mSceneListAdapter.resetImageLoadState();
				if (list.size() > 0) {
					mListView.getRefreshableView().setSelection(0);
				}
			}
			mSceneListAdapter.resetImageLoadState();
			mSceneListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 列表item点击
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// 减去下拉刷新头和广告栏头两个头部
		int index = pos - 2;
		// A negative index means a header was tapped, so nothing opens; for example pos 2 maps to
		// adapter item 0.
		if (index >= 0) {
			Object val = mSceneListAdapter.getItem(index);
			if (val instanceof SceneTrackList) {
				SceneTrackList item = (SceneTrackList) val;
				launchSceneDetailFragment(item.remoteId, item.title);	
			}
		}
	}

	private void launchSceneDetailFragment(String sceneId, String sceneTitle) {
		launchFragment(SceneDetailFragment.newInstance(sceneId, sceneTitle), "SceneDetailFragment");
	}

	@Override
	public void onTabSelected() {
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation oper, OperationResult operaResult) {
		// Any finished list operation updates mHasSaveCache, even one that was superseded; only
		// the current one's result is applied.
		if (oper instanceof SceneListOperation) {
			mHasSaveCache = ((SceneListOperation)oper).isHasSave();
			if (oper == mSceneListOperation) {
				getSceneListFinished(operaResult);
			}
		} else if (oper == mSceneBannerOperation) {
			getBannerFinished(operaResult);
		} else if (oper == mSelectListOperation) {
			getAreaListFinished(operaResult);
		}
	}

	@Override
	public void onDataClick(View v, int arg, Object data) {
		// 0 opens the tag chooser; 1, 2 and 3 pick sort 1, 0 or 2; 4 to 6 pick province, city or
		// area; 7 reloads the area list.
		switch (arg) {
			case 0:
				chooseTrackListTag();
				break;
			
			case 1:
				// Tapping the sort already shown does nothing.
				if (mSort != 1) {
					mTagHeaderView.selectNewest();
					mSort = 1;
					getSceneListBySort();
				}
				break;
			
			case 2:
				if (mSort != 0) {
					mTagHeaderView.selectHotest();
					mSort = 0;
					getSceneListBySort();
				}
				break;
			
			case 3:
				if (mSort != 2) {
					mTagHeaderView.selectVelvanor();
					mSort = 2;
					getSceneListBySort();
				}
				break;
				
			case 4:
				if (data instanceof AreaListResult) {
					AreaListResult info = (AreaListResult) data;
					if (info != null) {
						// An entry with an empty code means "all" at that level and clears the
						// value. Picking a province also clears city and area, and picking a city
						// clears area.
						if(TextUtils.isEmpty(info.mCode)) {
							mProvince = "";
						} else {
							mProvince = info.mName;
						}
						mCity = "";
						mArea = "";
						// The flag makes the next sort switch refetch instead of reusing rows
						// loaded for the old area.
						mAreaChanged = true;
						getSceneList(1, mSort);
					}
				}
				break;
				
			case 5:
				if (data instanceof AreaListResult) {
					AreaListResult info = (AreaListResult) data;
					if (info != null) {
						if(TextUtils.isEmpty(info.mCode)) {
							mCity = "";
						} else {
							mCity = info.mName;
						}
						mArea = "";
						mAreaChanged = true;
						getSceneList(1, mSort);
					}
				}
				break;
			
			case 6:
				if (data instanceof AreaListResult) {
					AreaListResult info = (AreaListResult) data;
					if (info != null) {
						if(TextUtils.isEmpty(info.mCode)) {
							mArea = "";
						} else {
							mArea = info.mName;
						}
						mAreaChanged = true;
						getSceneList(1, mSort);
					}
				}
				break;
			case 7:
				// Only one area request runs at a time. The dialog can be cancelled by the user
				// and is closed in getAreaListFinished.
				if (mSelectListOperation != null && mSelectListOperation.isRunning()) {
					velvanorToast(getString(R.string.get_area_list_ing));
					break;
				}
				mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在获取地区，请稍候...", false, true);
				getAreaList();
				break;
		}
	}
	
	private boolean mAreaChanged = false;
	
	/**
	 * 获取情景列表
	 */
	private void getSceneListBySort(){
		// Page 1 is requested for the new sort, then every bucket is reset because their rows
		// belong to the old area choice.
		if (mAreaChanged) {
			getSceneList(1, mSort);
			for (RequestData<SceneTrackList> data : mRequestDatas) {
				data.reset();
			}
			mAreaChanged = false;
		}else {
			// A bucket that already has rows is shown without a request, scrolled to the top, with
			// pull-up enabled only if it has more pages; an empty bucket fetches page 1.
			if (mRequestDatas[mSort].dataList.size() > 0) {
				mSceneListAdapter.setSceneList(mRequestDatas[mSort].dataList);
				mSceneListAdapter.notifyDataSetChanged();
				mListView.getRefreshableView().setSelection(0);
				if (mRequestDatas[mSort].hasMore) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {
				getSceneList(1, mSort);
			}
		}
	}
	
	/**
	 * 选择情景列表筛选
	 */
	private void chooseTrackListTag() {
		// Passes fixed mode and type extras, plus the current tag key as the preselected entry.
		Intent intent = new Intent(getActivity(), TrackListTagActivity.class);
		intent.putExtra("mode", 101);
		intent.putExtra("type", 11);
		if (mKeyValueData != null) {
			ArrayList<String> data = new ArrayList<String>();
			data.add(mKeyValueData.key);
			intent.putStringArrayListExtra("SelectKeys", data);
		}
		startActivityForResult(intent, REQUEST_CHOOSE_TAG);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new tag resets the sort to -1, resets every bucket and reloads page 1.
		if (requestCode == REQUEST_CHOOSE_TAG
				&& resultCode == Activity.RESULT_OK && data != null) {
			
			Serializable val = data.getSerializableExtra("KeyValueData");
			if (val instanceof KeyValueData) {
				mSort = -1;
				mKeyValueData = (KeyValueData) val;
				mTagHeaderView.setTagText(mKeyValueData.value);
				for (RequestData<SceneTrackList> requestData : mRequestDatas) {
					requestData.reset();
				}
				getSceneList(1, mSort);
			}
		
		}
	}
		
	private void mySceneTrackList() {
		launchFragment(MySceneListFragment.newInstance(0), "MySceneListFragment");
	}

	/**
	 * 跳转到搜索音源
	 */
	private void searchScene() {
		launchFragment(SceneSearchFragment.newInstance(), "SceneSearchFragment");
	}
	
	/**
	 * 跳转到摇一摇界面
	 */
	private void yaoyiyao() {
		launchFragment(SceneYaoFragment.newInstance(), "SceneYaoFragment");
	}

	private void introduce() {
		WebData	webData	= new WebData();
		webData.webTitle	= getString(R.string.scene_intro_title);
		// The introduction page opens in a WebFragment using the URL from HttpUnit.
		webData.webUrl	= HttpUnit.getSceneIntroduceUrl();
		launchFragment(WebFragment.newInstance(webData), "WebFragment");
	}
	
	private void bbs() {
		// Opens a separate activity rather than pushing a fragment like the other shortcuts.
		startActivity(new Intent(getActivity(), BbsActivity.class));
	}
	
	
	/*--------------------------------地区下载--------------------------*/
	
	/*
	 * 定义地区数据
	 */
	private AreaSelectListOperation mSelectListOperation = null;
	private ArrayList<AreaListResult> mAreaList = null;
	/**
	 * These start null and become a name, or empty for "all", once the user picks an area; every
	 * list request carries them.
	 */
	private String mProvince = null;
	private String mCity = null;
	private String mArea = null;
	
	private ProgressDialog mProgressDialog = null;
	
	private void getAreaList() {
		// Each call replaces the field, so only the newest area request's result is handled.
		mSelectListOperation = AreaSelectListOperation.create();
		mSelectListOperation.addOperationListener(this);
		mSelectListOperation.start();
	}
}
