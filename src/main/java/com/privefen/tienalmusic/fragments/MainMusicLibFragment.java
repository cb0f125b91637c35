/*
 * Shows a paged, pull-to-refresh list of tracks from a music library HTTP operation, filtered by a
 * type picked in a select view and a language picked in a dialog. Loading starts once, after both
 * view creation and tab selection have happened, in either order: a delayed runnable shows the
 * cached first page and then requests page 1 from the network. Results arrive in
 * onHttpOperationFinished and pass to setQueryMusicWithTypeResult, which fills the shared
 * mMusicList, advances mPageIndex, switches the pull mode and rebuilds the type choices. Action
 * bar buttons start batch play, open the batch activity or open the language dialog, and download
 * or track-change events only redraw the adapter.
 */
package com.privefen.tienalmusic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.IconRowAdapter;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.LanguageType;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.ListItemDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadManager;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.music.MusicLibOperation;
import com.privefen.tienalmusic.http.result.QueryMusicWithTypeResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.KeyValueSelectView;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.entity.DynamicAttr;

import java.util.ArrayList;

public class MainMusicLibFragment extends TabFragment implements View.OnClickListener,HttpOperationListener,AbsListView.OnScrollListener,WeakHandler.WeakHandlerHolder,DownloadObserver,OnDataClickListener {
	
	private PullToRefreshListView mListView = null;
	private MusicLibOperation mMusicLibOperation = null;
	/**
	 * Key of the type now shown; null until a result or a selection sets it, and
	 * refreshMusicWithType compares against it to skip picking the same type again.
	 */
	private String mCurrType = null;
	private KeyValueSelectView mSelectView = null; 
	private TextView mTypeButton = null;
	private ArrayList<KeyValueData> mTypeList = null;
	/**
	 * Next page to request: reset to 1 on pull-down, type or language change, and set to the
	 * result's pageIndex plus one after each non-empty page.
	 */
	private int mPageIndex = 1;
	/**
	 * Overwritten by every finished MusicLibOperation; while false, a first-page request with no
	 * type asks the operation to save the cache.
	 */
	private boolean mHasSaveCache = false; //是否已经保存过音乐库的缓存
	/**
	 * Set true once a cached page is shown, then cleared by the next successful network result or
	 * by a type change.
	 */
	private boolean mHasCache = false; //如果读取了缓存，则不提示网络错误
	private ListActionBar mListActionBar = null;
	private LoadingView mLoadingView = null;
	private ArrayList<VelvanorMusicInfo> mMusicList = null;
	private TrackListAdapter mTrackListAdapter = null;
	private WeakHandler mWeakHandler = null;
	private MusicActionDialog mMusicActionDialog = null;
	private ListItemDialog mLanguageDlg = null;
	private KeyValueData mKeyValueData = null;
	/**
	 * Sent with every request; stays "-1" until a language is chosen in the dialog.
	 */
	private String mCurrLanguageId = "-1";
	/**
	 * mHasInit makes the cache load run at most once, and mHasSelect records tab selection, so
	 * whichever of creation or selection comes second starts loading.
	 */
	private boolean mHasInit = false;
	private boolean mHasSelect = false;
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mWeakHandler = new WeakHandler(this);
		
		mListView = (PullToRefreshListView)getRootView().findViewById(R.id.music_lib_listview);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1, while pull-up reuses mPageIndex, which already
				// points at the next page.
				mPageIndex = 1;
				if(!getMusicLib(mPageIndex, mCurrType, false)) {
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!getMusicLib(mPageIndex, mCurrType, false)) {
					mListView.onRefreshComplete();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {
			    // The position is shifted by one for the refresh header row above the tracks;
			    // addToPlayList rejects out-of-range results such as -1.
			    addToPlayList(position - 1, view);
			}
		});
		// Only pull-down works at first; setQueryMusicWithTypeResult turns on BOTH when more pages
		// remain.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnScrollListener(this);
		setListDivider(mListView.getRefreshableView(),R.drawable.list_divider_music);
		
		mSelectView = (KeyValueSelectView)getRootView().findViewById(R.id.music_lib_select_view);
		mSelectView.setWeight(4);
		mSelectView.setOnSelectChangedListener(new KeyValueSelectView.OnSelectChangedListener() {

			@Override
			public boolean onSelectChanged(KeyValueSelectView view, KeyValueData data, boolean isAdd) {
				return refreshMusicWithType(data);
			}
		});
		mSelectView.showDividerLine();
		ArrayList<DynamicAttr> attrs = new ArrayList<DynamicAttr>();
		attrs.add(new DynamicAttr("background", R.color.select_view_bg_color));
		dynamicAddView(mSelectView, attrs);
		
		mTypeButton = new VelvanorTextView(getActivity());
		mTypeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type button toggles the select view.
				if(mSelectView.getVisibility() == View.GONE) {
					mSelectView.show();
				} else {
					mSelectView.hide();
				}
			}
		});
		// Kept invisible, though it still takes its space, until a result provides a type list and
		// a label.
		mTypeButton.setVisibility(View.INVISIBLE);
		ArrayList<DynamicAttr> buttonAttrs = new ArrayList<DynamicAttr>();
		buttonAttrs.add(new DynamicAttr("background", R.drawable.type_choose_btn_select));
		buttonAttrs.add(new DynamicAttr("textColor", R.color.style_focus_color));
		dynamicAddView(mTypeButton, buttonAttrs);
		mTypeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp13));
		mTypeButton.setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.dp10);
		// Right padding is twice the left padding.
		mTypeButton.setPadding(padding,0, padding*2,0);
		int height = getResources().getDimensionPixelSize(R.dimen.type_choose_btn_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		mTypeButton.setLayoutParams(params);
		
		mListActionBar = (ListActionBar)getRootView().findViewById(R.id.music_lib_actionbar);
		mListActionBar.setLeftCustomView(mTypeButton);
		// onClick dispatches on the view tags 0, 1 and 2, which match these indexes.
		mListActionBar.setBatchPlayClickListener(0, this);
		mListActionBar.setBatchActionClickListener(1, this);
		mListActionBar.setLanguageActionClickListener(2, this);
		mListActionBar.showLanguageButton(true);
		
		mLoadingView = (LoadingView)getRootView().findViewById(R.id.music_lib_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry repeats the last page and type, with the loading view shown when that page
				// is 1.
				getMusicLib(mPageIndex, mCurrType, true);
			}
		});
		
		mMusicList = new ArrayList<VelvanorMusicInfo>();
		
		// Track changes arrive as message what 0, which handleMessage turns into an adapter
		// redraw.
		registerTrackChangedReceiver(mWeakHandler, 0);
		DownloadManager.getInstance(getActivity()).registerDownloadObserver(this);
		
		// Covers a tab selected before the views existed; otherwise onTabSelected starts the load.
		if(mHasSelect && !mHasInit) {
			mHasInit = true;
			getFromCache();
		}
	}
	
	private void getFromCache() {
		// The 500 ms delay runs through the weak handler, and onDestroy removes any pending run.
		mWeakHandler.postDelayed(mCacheRunnable, 500);
	}
	
	private final Runnable mCacheRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Clearing this lets the coming default first-page request save the cache again.
			mHasSaveCache = false;
			mLoadingView.setVisibility(View.GONE);
			
			QueryMusicWithTypeResult queryMusicWithTypeResult = CacheUtils.getMainMusicLibCache();
			if(queryMusicWithTypeResult != null && queryMusicWithTypeResult.musicList != null) {
				// The list is cleared first because mPageIndex is 1 on the first load, and the
				// cached rows stay visible while the network request runs.
				setQueryMusicWithTypeResult(queryMusicWithTypeResult, false);
				mHasCache = true;
			} else {
				mHasCache = false;
			}
			
			// Reset after the cache pass advanced it, so the network result replaces the cached
			// rows rather than being appended.
			mPageIndex = 1;
			getMusicLib(mPageIndex, null, false);
		}
	};
	
	/**
	 * 
	 * @param pageIndex
	 * @param type
	 * @param showLoading  
	 * @return true表示发起了获取操作，否则没有发起获取操作
	 */
	private boolean getMusicLib(int pageIndex,String type,boolean showLoading) {
		// Only first-page requests hide the list, so loading more pages keeps the current rows
		// visible.
		if(showLoading && pageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mLoadingView.showLoading();
		}
		
		boolean saveCache = false;
		// Only the first page of the default, untyped list is cached; for example page 2, or type
		// "x" on page 1, gives false.
		if(!mHasSaveCache && pageIndex == 1 && TextUtils.isEmpty(type)) {
			saveCache = true;
		}
		
		// Each call replaces mMusicLibOperation, so results of earlier operations are ignored in
		// onHttpOperationFinished.
		mMusicLibOperation = MusicLibOperation.create(type,mCurrLanguageId,pageIndex, saveCache);
		mMusicLibOperation.addOperationListener(this);
		mMusicLibOperation.start();
		// Returns true once the operation has been started.
		return true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onTabSelected() {
		mHasSelect = true;
		// Starts the cache load only if the views already exist; otherwise onFirstActivityCreated
		// starts it.
		if(isAdded() && !mHasInit && mIsCreated) {
			mHasInit = true;
			getFromCache();
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops the pending cache load, download callbacks and the running request before the
		// fragment goes away.
		mWeakHandler.removeCallbacks(mCacheRunnable);
		DownloadManager.getInstance(getActivity()).deregisterDownloadObserver(this);
		cancelOperationIfRunning(mMusicLibOperation);
		super.onDestroy();
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_music_lib;
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,OperationResult operationResult) {
		if(operation instanceof MusicLibOperation) {
			// Any MusicLibOperation, even one that has been replaced, updates the cache flag.
			mHasSaveCache = ((MusicLibOperation)operation).isHasSaveCache();
			// Only the latest request may change the list, so a slow reply for an old type or
			// language is dropped.
			if(operation == mMusicLibOperation) {
				getMusicLibFinished(operationResult);
			}
		}
	}
	
	private void getMusicLibFinished(OperationResult operationResult) {
		mListView.onRefreshComplete();
		
		if(operationResult != null && operationResult.succ) {
			Object data = operationResult.data;
			if(data instanceof QueryMusicWithTypeResult) {
				setQueryMusicWithTypeResult((QueryMusicWithTypeResult)data, mHasCache);
				mHasCache = false;
			}
		} else if(mHasCache || mPageIndex != 1) {
			showError(null, operationResult);
			mLoadingView.setVisibility(View.GONE);
		} else {
			showError(mLoadingView, operationResult);
		}
	}
	
	private void setQueryMusicWithTypeResult(QueryMusicWithTypeResult queryMusicWithTypeResult,boolean isFromCache) {
		mListView.onRefreshComplete();
		
		//请求第一页时先清空已有歌曲，否则追加到列表末尾
		if(mPageIndex == 1) {
			mMusicList.clear();
		}
		
		// An empty page leaves mPageIndex and the pull mode unchanged.
		if(queryMusicWithTypeResult.musicList != null && queryMusicWithTypeResult.musicList.size() > 0) {
			mMusicList.addAll(queryMusicWithTypeResult.musicList);
			if(mTrackListAdapter == null) {
				mTrackListAdapter = new TrackListAdapter(getActivity(),true, null ,mMusicList);
				mTrackListAdapter.setOnDataClickListener(this);
				mListView.setAdapter(mTrackListAdapter);
			} else {
				mTrackListAdapter.notifyDataSetChanged();
			}
			
			// For example, with totalPage 3 and page 2 requested, mode becomes BOTH so a pull-up
			// can load page 3; once page 3 arrives, only pull-down remains.
			if(queryMusicWithTypeResult.totalPage <= mPageIndex) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				if(mListView.getMode() != PullToRefreshBase.Mode.BOTH) {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			
			mLoadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
			// The next request uses the server's page plus one, e.g. page 2 gives 3.
			mPageIndex = queryMusicWithTypeResult.pageIndex;
			mPageIndex++;
		}
		
		// Covers both an empty first page and an empty cache.
		if(mMusicList.size() == 0) {
			mLoadingView.showNoDataHint();
			mLoadingView.setVisibility(View.VISIBLE);
		}
		
		// The result's key becomes the current type even when no type list comes with it.
		mCurrType = queryMusicWithTypeResult.key;
		// The select view is rebuilt only when the result carries types; if none ends up selected,
		// the first type is chosen and its key adopted.
		if(queryMusicWithTypeResult.keyValueList != null) {
			mSelectView.clearAllItem();
			mTypeList = queryMusicWithTypeResult.keyValueList;
			if(mTypeList != null) {
				mSelectView.addItem(mTypeList, mCurrType);
				ArrayList<KeyValueData> selectValue = mSelectView.getSelectValue();
				KeyValueData keyValueData = null;
				if(selectValue != null && selectValue.size() > 0) {
					keyValueData = selectValue.get(0);
				} else if(mTypeList.size() > 0){
					keyValueData = mTypeList.get(0);
					mCurrType = keyValueData.key;
					mSelectView.setSelectData(keyValueData);
				}
				if(keyValueData != null) {
					mTypeButton.setText(keyValueData.value);
					mTypeButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private boolean refreshMusicWithType(KeyValueData data) {
		// A null choice or the type already shown does nothing and reports false.
		if(data == null || (mCurrType != null && mCurrType.equals(data.key))) {
			return false;
		}
		
		// State is updated only after the request starts, and the page reset makes the result
		// replace the old rows.
		if(getMusicLib(1,data.key,true)) {
			mCurrType = data.key;
			mPageIndex = 1;
			mTypeButton.setText(data.value);
			mHasCache = false;
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every view sent here must carry an Integer tag, or the cast fails.
		int tag = (Integer)v.getTag();
		if(tag == 0) {
		    batchPlay();
		} else if(tag == 1) {
		    launchMusicBatchActivity();
		} else if(tag == 2){
			showLanguageSelectDlg();
		}
	}
	
	private void showLanguageSelectDlg() {
		// The dialog and its adapter are built once, so item clicks index the language list
		// captured on the first call, with item 0 marked selected.
		LanguageType languageType = new LanguageType(getActivity());
		final ArrayList<KeyValueData> languages = languageType.getLanguageList();
		if(mLanguageDlg == null) {
			mLanguageDlg = new ListItemDialog(getActivity(), R.string.language_select, null);
			final IconRowAdapter adapter = new IconRowAdapter(getActivity(), languages, 0);
			adapter.setCurSelectIndex(0);
			mLanguageDlg.setAdapter(adapter);
			mLanguageDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.setCurSelectIndex(position);
					adapter.notifyDataSetChanged();
					mKeyValueData = languages.get(position);
					if(mListActionBar != null) {
						mListActionBar.setLanguageText(mKeyValueData.value);
					}
					// The new language reloads the current type from page 1 with the loading view
					// shown.
					mCurrLanguageId = mKeyValueData.key;
					mPageIndex = 1;
					if(!getMusicLib(mPageIndex,mCurrType,true)) {
						mListView.onRefreshComplete();
					}
					mLanguageDlg.dismiss();
				}
			});
		}
		
		if(!mLanguageDlg.isShowing()) {
			mLanguageDlg.show();
		}
	}
	
	private void launchMusicBatchActivity() {
		Intent intent = new Intent(getActivity(), MusicBatchActivity.class);
		// The ArrayList goes through putExtra's Serializable overload, so its elements must be
		// serializable when the intent is sent.
		intent.putExtra("musiclist", mMusicList);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any scroll hides an open select view, and the animation check avoids restarting a hide
		// already in progress.
		if(mSelectView.getVisibility() == View.VISIBLE && mSelectView.getAnimation() == null) {
			mSelectView.hide();
		}
		if(mTrackListAdapter != null) {
			mTrackListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mTrackListAdapter != null) {
			mTrackListAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the fragment is detached are dropped.
		if(!isAdded()) {
			return;
		}
		
		if(msg.what == 0) {
			if(mTrackListAdapter != null) {
				mTrackListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private int getMusicCount(){
	    if(mMusicList != null) {
	        return mMusicList.size();
	    }
	    
	    return 0;
	}
	
	private void batchPlay(){
	    if(getMusicCount() > 0) {
	        addToPlayList(0, null);
	    }
	}
	
	protected void addToPlayList(int index, View view) {
	    // Bounds check covers both a list click and batch play; view may be null for batch play.
	    if(mMusicList != null && index >= 0 && index < mMusicList.size()) {
	        // The whole current list is queued, starting at the chosen track.
	        VelvanorApplication.getApplication().addPlayList(mMusicList, index);
	        VelvanorApplication.startMusicTagAnimation(view);
	    }
	}

	@Override
	public void onDownloadChanged(IDownloadManager downloadManager) {
		
	}

	@Override
	public void onDownloadCompleted(final DownloadJob job) {
		if(!isAdded()) {
			return;
		}
		
		if(mTrackListAdapter != null && mMusicList != null && mMusicList.size() > 0) {
			new Thread(){
				public void start() {
					synchronized(this) {
						boolean hasChanged = false;
						// The first track whose musicId matches the finished job is marked 100,
						// then the adapter is redrawn through the handler.
						for(VelvanorMusicInfo musicInfo : mMusicList) {
							if(musicInfo.musicId.equals(job.musicInfo.musicId)) {
								musicInfo.downprogress = 100;
								hasChanged = true;
								break;
							}
						}
						if(hasChanged) {
							mWeakHandler.post(new Runnable() {
								
								@Override
								public void run() {
									postNotifyDataSetChanged();
								}
							});
						}
					}
				};
			}.start();
		}
	}

	@Override
	public void onDownloadDeleted(DownloadJob job) {
		
	}
	
	private void postNotifyDataSetChanged() {
		// The posted redraw may run after the fragment has been detached.
		if(!isAdded()) {
			return;
		}
		
		if(mTrackListAdapter != null) {
			mTrackListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataClick(View view, int position, Object data) {
		if(data instanceof VelvanorMusicInfo) {
			VelvanorMusicInfo musicInfo = (VelvanorMusicInfo)data;
			// One action dialog is created on first use and then reused for every track.
			if(mMusicActionDialog == null) {
				mMusicActionDialog = new MusicActionDialog(getActivity());
				mMusicActionDialog.setOnMusicActionListener(this);
			}
			mMusicActionDialog.setMusicInfo(musicInfo, 32);
			mMusicActionDialog.show();
		}
	}
	
	@Override
	public boolean isMobclickAgent() {
		return true;
	}
}
