/*
 * Shows a two-column grid of track lists for one tag, with three sort orders kept in separate
 * paged RequestData slots indexed 0, 1 and 2, and mSort naming the slot on screen (-1 before any
 * result). Once the fragment is both created and selected as a tab, a cached result is read on a
 * background task 500 ms later and shown, and then a page-1 network request follows. Each
 * TrackListOperation reports back through onHttpOperationFinished, which fills the slot named by
 * the result's sort. The mHasCache flag, set by a loaded cache or a pull-down, makes the next
 * page-1 request keep the visible grid and makes the next successful result replace all three
 * slots.
 */
package com.privefen.tienalmusic.fragments.tracklist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.extras.PullToRefreshHeaderGridView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.TrackListTagActivity;
import com.privefen.tienalmusic.adapters.TrackListGridAdapter;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.RequestData;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListOperation;
import com.privefen.tienalmusic.http.result.TrackListResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.TrackListHeaderView;
import com.privefen.tienalmusic.views.TrackListTagHeaderView;

import java.io.Serializable;
import java.util.ArrayList;

public class TrackListTabFragment extends TabFragment  implements 
                View.OnClickListener , HttpOperationListener , OnDataClickListener , WeakHandler.WeakHandlerHolder {
	
    /**
     * Request code for the tag chooser started in chooseTrackListTag and checked in
     * onActivityResult.
     */
    private final static int REQUEST_CHOOSE_TAG = 86 ;
    
	private PullToRefreshHeaderGridView mGridView = null ;  
	private GridViewWithHeaderAndFooter mHeaderAndFooterGridView = null  ;
    private TrackListGridAdapter mTrackListGridAdapter = null ;
	
	/**
	 * One slot per sort order, indexed by the sort value a result carries; each keeps its own
	 * items, next page index and more-pages flag, so switching sort can show already-loaded items
	 * without a request.
	 */
	private RequestData<TrackList>[] mRequestDatas = null ;
	private TrackListOperation mTrackListOperation = null ;
	private KeyValueData mKeyValueData = null ;
	
	private int mColumnWidth = 0 ;
	/**
	 * Sort shown in the grid; -1 means none yet, and getTrackList passes it on so that all three
	 * slots are cleared and the result's sort picks the slot.
	 */
	private int mSort = -1 ;
	
	private TrackListHeaderView mHeaderView = null ;
	private TrackListTagHeaderView mTagHeaderView = null ;
	/**
	 * mHasInit makes the first load run once, whichever comes last of view creation and tab
	 * selection; mHasSelect records that the tab was selected.
	 */
	private boolean mHasInit = false ;
	private boolean mHasSelect = false ;
	private TrackListCacheTask mTrackListCacheTask = null ;
	/**
	 * When true, the next page-1 request keeps current content instead of showing the loading
	 * view, and the next successful result clears all slots before adding.
	 */
	private boolean mHasCache = false ;
	/**
	 * Taken from each finished TrackListOperation; while false, requests with sort -1 and an empty
	 * key ask the operation to save its result.
	 */
	private boolean mHasSaveCache = false ;
	
	private WeakHandler mWeakHandler = null ;
	
	private LoadingView mLoadingView = null ;
	
	/**
	 * Posted with a delay by getTrackListFromCache; onDestroy removes it if still pending and
	 * cancels the task it started.
	 */
	private final Runnable mCacheRunnable = new Runnable(){
		@Override
		public void run() {
			mTrackListCacheTask = new TrackListCacheTask() ;
			VelvanorApplication.executeAsyncTask(mTrackListCacheTask) ;
		}};
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {	
		mWeakHandler = new WeakHandler(this) ;
		mGridView  = (PullToRefreshHeaderGridView)getActivity().findViewById(R.id.tracklisttab_gridview);
		
		mGridView.setShowIndicator(false);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
				// Pull-up requests the stored next page of the visible sort, as set by the last
				// result.
				getTrackList(mRequestDatas[mSort].pageIndex, mSort);
			}
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
				// Pull-down restarts the visible sort at page 1; setting mHasCache keeps the
				// current grid on screen during the request and makes a success replace every
				// slot.
				if(mSort!=-1) {
					mRequestDatas[mSort].pageIndex = 1 ;
				}
				mHasCache = true ;
				getTrackList(1, mSort);
			}
		});
		
		// restore saved tag
		if(savedInstanceState != null){
			Serializable s = savedInstanceState.getSerializable("KeyValueData");
			if(s instanceof KeyValueData)mKeyValueData = (KeyValueData)s;
		}
		// create tag data
		if(mKeyValueData == null)mKeyValueData = KeyValueData.createTrackListAllTag(getActivity());
		// create sort data
        mRequestDatas = new RequestData[3];
		mRequestDatas[0] = new RequestData<TrackList>();
		mRequestDatas[1] = new RequestData<TrackList>();
		mRequestDatas[2] = new RequestData<TrackList>();
		//set header view
		mHeaderView = new TrackListHeaderView(getActivity() , false) ;
		mHeaderView.setOnDataClickListener(this);
		mLoadingView = mHeaderView.getLoadingView() ;
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    getTrackList(1, mSort);
            }});
		if(mKeyValueData!=null)mHeaderView.setTagText(mKeyValueData.value);
		mTagHeaderView = mHeaderView.getTrackListTagHeaderView();
		mTagHeaderView.setOnDataClickListener(this);
		mTagHeaderView.setVisibility(View.INVISIBLE);
		mHeaderAndFooterGridView = mGridView.getRefreshableView();
		mHeaderAndFooterGridView.addHeaderView(mHeaderView,null,false); 
		
        View view = View.inflate(getActivity(), R.layout.tracklist_grid_footer, null);
        mHeaderAndFooterGridView.addFooterView(view , null , false);
		
		//set grid view
		int width = Screen.getScreenWidth(getActivity().getWindowManager());
		int gap = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		// Two columns with three gaps (left, middle, right): for a 1080-pixel screen and 30-pixel
		// padding, (1080 - 90) / 2 = 495 pixels per column.
		mColumnWidth = (width - gap * 3) / 2 ;
		mGridView.getRefreshableView().setColumnWidth(mColumnWidth);
		mGridView.getRefreshableView().setSelector(R.drawable.t);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // Before any result no slot is shown, so clicks are ignored; the range check keeps
			    // the position within the visible slot's items.
			    if(mSort==-1) return ; 
                if (position>=0&&position<(mRequestDatas[mSort].dataList.size())) {
                	TrackList item = mRequestDatas[mSort].dataList.get(position) ;
                	showTrackListDetail(item) ;
                }
			}});
		// Pull-up stays off until a result reports more pages.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// If the tab was selected before the views existed, onTabSelected skipped the first load,
		// so it starts here.
		if(mHasSelect && !mHasInit){
			mHasInit = true ;
		    getTrackListFromCache();
		}
	}
	
	@Override
	public boolean isMobclickAgent() {
		return true ;
	}
	
	@Override
    public void handleMessage(Message msg) {
	    //ignore
    }
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_tracklisttab;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Restored in onFirstActivityCreated so the chosen tag survives recreation.
		if(mKeyValueData!=null)outState.putSerializable("KeyValueData",mKeyValueData);
	}
	
	@Override
	public void onDestroy(){
	    if(mWeakHandler!=null) mWeakHandler.removeCallbacks(mCacheRunnable);
	    VelvanorApplication.cancelAsyncTaskIfRunning(mTrackListCacheTask);
	    cancelOperationIfRunning(mTrackListOperation);
	    super.onDestroy();
	}
	
	private void getTrackListFromCache(){
	    mHasCache = false ;
	    // The read starts 500 ms later; its result arrives in getTrackListCacheFinished on the
	    // main thread.
	    mWeakHandler.postDelayed(mCacheRunnable, 500);
	}
	
	/**
	 * Reads the stored main track-list result off the main thread and hands it to
	 * getTrackListCacheFinished.
	 */
	class TrackListCacheTask extends AsyncTask<Void,Void,TrackListResult>{
        @Override
		protected TrackListResult doInBackground(Void... params) {
		    return CacheUtils.getMainTrackListCache() ;
		}
        @Override
		protected void onPostExecute(TrackListResult result) {
		    getTrackListCacheFinished(result) ;
		}
	}
	
	/**
	 * Shows a cached result if one exists, then always requests page 1 with no sort; with a cache
	 * shown, mHasCache makes that request keep the grid and its success replace the cached items.
	 */
	private void getTrackListCacheFinished(TrackListResult result){
	    getRootView().findViewById(R.id.tracklisttab_loadingview).setVisibility(View.GONE);
	    if(result!=null&&result.trackListList!=null) {
            setTrackListViewData(result , false);
            mHasCache = true ;
        } else {
            mHasCache = false ;
        }
	    getTrackList(1 , -1);
	}
	
	private void getTrackList(int pageIndex , int sort){
	    // Falls back to the all-tag when no tag is set; the tag's key goes into the request.
	    if (mKeyValueData==null) mKeyValueData = KeyValueData.createTrackListAllTag(getActivity());
	    getTrackList(mKeyValueData.key , sort , pageIndex);
	}
	
	private void getTrackList(String key,int sort,int pageIndex){
	    // A page-1 load with nothing on screen clears the target slots (all three for sort -1),
	    // shows the loading view and starts even if another request runs; the older result is then
	    // ignored since it is no longer mTrackListOperation. Paging or refreshing over existing
	    // content is refused with a toast while a request runs.
	    if(pageIndex==1 && !mHasCache){
	        mLoadingView.showLoading();
            mLoadingView.setVisibility(View.VISIBLE) ;
            if(sort==-1){
                mRequestDatas[0].clear() ;
                mRequestDatas[1].clear() ;
                mRequestDatas[2].clear() ;
                setAdapter(mRequestDatas[0].dataList);
            }else{
                mRequestDatas[sort].clear() ;
                setAdapter(mRequestDatas[sort].dataList);
            }
	    } else {
	        if(mTrackListOperation!=null&&mTrackListOperation.isRunning()){
                velvanorToast(R.string.loading_wait);
                return ; 
	        }
	    }
	    // Only an unsorted request with an empty key may save its result, and only until a save is
	    // reported; the fourth argument is true until then or while the tag row has no tag list.
	    boolean saveCache = !mHasSaveCache && sort==-1 && TextUtils.isEmpty(key);
	    mTrackListOperation = TrackListOperation.create(key , sort, pageIndex, !mHasSaveCache || mTagHeaderView.getTagList()==null , saveCache);
        mTrackListOperation.addOperationListener(this);
        mTrackListOperation.start();
	}
	
	@Override
	public void onTabSelected(){
	    mHasSelect = true ;
	    // Runs the first load only once the views exist; otherwise onFirstActivityCreated starts
	    // it.
	    if(isAdded() && !mHasInit && mIsCreated){
            mHasInit = true ;
            getTrackListFromCache();
        }
	}
	
	private void showTrackListDetail(TrackList trackList){
	    launchFragment(TrackListDetailFragment.newInstance(trackList.remoteId,trackList.title), "TrackListDetailFragment") ;
	}
	
	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			
		}
		
	}
	
	/**
	 * Starts the tag chooser through the parent fragment with REQUEST_CHOOSE_TAG, passing the
	 * current tag's key as the preselected key.
	 */
	private void chooseTrackListTag(){
		Intent intent = new Intent(getActivity() , TrackListTagActivity.class);
		intent.putExtra("mode", 101);
		if(mKeyValueData!=null){
			ArrayList<String> list = new ArrayList<String>();
			list.add(mKeyValueData.key);
			intent.putStringArrayListExtra("SelectKeys" , list);
		}
		getParentFragment().startActivityForResult(intent, REQUEST_CHOOSE_TAG) ;
	}
	
    @Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
            OperationResult result) {
    	if(operation instanceof TrackListOperation){
    	    TrackListOperation trackListOperation = (TrackListOperation)operation ;
    	    // Save status is taken from any finished track-list operation, but only the latest
    	    // request's result is shown; results of replaced requests are dropped.
    	    mHasSaveCache = trackListOperation.isHasSave() ;
        	if(operation== mTrackListOperation){
        		getTrackListFinished(result);
        	}
    	}
	}
	
	/**
	 * Creates the adapter on the first call; later calls swap in the given slot's list if it
	 * differs, jump to the top when it has items, and refresh. The loading view is hidden only
	 * when the list has items.
	 */
	private void setAdapter(ArrayList<TrackList> list){
		if(mTrackListGridAdapter==null){
		    mTrackListGridAdapter= new TrackListGridAdapter(getActivity(),true,null, list) ;
		    mTrackListGridAdapter.setImageViewWidth(mColumnWidth);
		    mGridView.setOnScrollListener(mTrackListGridAdapter);
		    mGridView.setAdapter(mTrackListGridAdapter);
		}else{
			if(mTrackListGridAdapter.getTrackListList()!=list){
				mTrackListGridAdapter.setTrackListList(list);
				if( list.size() > 0 ) mHeaderAndFooterGridView.setSelection(0);
			}
			mTrackListGridAdapter.notifyDataSetChanged();
		}
		if( list!=null&&list.size() > 0 ) mLoadingView.setVisibility(View.GONE);
	}
	
	private void setTrackListViewData(TrackListResult result , boolean clearData){
		// Any sort outside 0 to 2 is treated as sort 2 so it can index the slots.
		if(result.sort!=0&&result.sort!=1&&result.sort!=2){
		    result.sort = 2 ;
		}
		if(result.trackListList!=null){
			if(clearData){
				mRequestDatas[0].clear() ;
				mRequestDatas[1].clear() ;
				mRequestDatas[2].clear() ;		
			}
			// Items are appended to the result's slot, after clearing all slots when clearData is
			// set; that slot then becomes the visible sort.
			mRequestDatas[result.sort].dataList.addAll(result.trackListList) ;
			setAdapter(mRequestDatas[result.sort].dataList);
			mSort = result.sort ;
			// hasMore compares the total pages with the slot's page index before that index is
			// updated: a stored index of 1 with totalPage 3 gives true and enables pull-up. The
			// index then becomes the result's page plus one, so page 2 stores 3.
			mRequestDatas[mSort].hasMore = result.totalPage>mRequestDatas[mSort].pageIndex ;
			if(!mRequestDatas[mSort].hasMore){
			    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
			    if(mGridView.getMode()!=PullToRefreshBase.Mode.BOTH){
			        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
			    }
			}
            mRequestDatas[mSort].pageIndex = result.pageIndex ;
			mRequestDatas[mSort].pageIndex++ ;
			mLoadingView.setVisibility(View.GONE) ;
			mGridView.setVisibility(View.VISIBLE);
		}
		if(result.sort==0){
			mHeaderView.selectHotest();
		}else if(result.sort==1){
		    mHeaderView.selectNewest();
		}else{
		    mHeaderView.selectVelvanor();
		}
		if(result.hostTagList!=null){
		    // The tag row is filled from the first result carrying tags and again on every
		    // replacing result.
		    if(clearData||mTagHeaderView.getTagList()==null){
		        mTagHeaderView.setVisibility(View.VISIBLE);
	            mTagHeaderView.setTagList(result.hostTagList);
		    }
		}
		// A slot still empty after this shows the no-data hint.
		if(mRequestDatas[result.sort].dataList.size()==0){
		    mLoadingView.showNoDataHint();
		    mLoadingView.setVisibility(View.VISIBLE) ;
		}
 	}
	
	private void getTrackListFinished(OperationResult result){
		// Ends the pull animation whatever the outcome.
		mGridView.onRefreshComplete();
		if(result!=null&&result.succ){
			if(result.data instanceof TrackListResult){
			    // mHasCache decides whether the result replaces all slots; clearing it afterwards
			    // makes later pages append.
			    setTrackListViewData((TrackListResult)result.data , mHasCache) ;
			    clearCache();
			}else{
			    mLoadingView.showNoDataHint();
	            mLoadingView.setVisibility(View.VISIBLE) ;
			}
		}else{
		    // The failure goes into the loading view only when nothing is on screen (no sort yet
		    // or the visible sort at page 1, and no cache shown); otherwise showError gets no
		    // view.
		    if((mSort==-1||mRequestDatas[mSort].pageIndex==1)&&!mHasCache){
		        showError(mLoadingView, result);
            } else {
                showError(null, result);
            }
		    // After a failed refresh the next request is page 1 again and still replaces the lists;
		    // otherwise the flag is cleared so that later pages append.
		    if(mSort==-1||mRequestDatas[mSort].pageIndex>1){
		        clearCache();
		    }
		}
	}
	
	private void clearCache(){
	    mHasCache = false ;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A tag chosen in the chooser resets all slots and the sort, then loads page 1 with no
		// sort.
		if(requestCode==REQUEST_CHOOSE_TAG&&resultCode==Activity.RESULT_OK&&data!=null){
			Object s = data.getSerializableExtra("KeyValueData") ;
			if(s instanceof KeyValueData){
			    mSort = -1 ;
				mKeyValueData = (KeyValueData)s ;
				mHeaderView.setTagText(mKeyValueData.value);
				mRequestDatas[1].reset();
				mRequestDatas[0].reset() ;
				mRequestDatas[2].reset() ;
				clearCache();
				getTrackList(1 , mSort);
			}
		}
	}

	@Override
	public void onDataClick(View view, int position, Object data) {
	    // Clicks from the tag row: a tag switches to it, resets all slots and reloads page 1 for
	    // the current sort; any other data opens the full chooser.
	    if(view==mTagHeaderView){
	        if(data instanceof KeyValueData){
	            mKeyValueData = (KeyValueData)data ;
                mHeaderView.setTagText(mKeyValueData.value);
                clearCache();
                mRequestDatas[0].reset() ;
                mRequestDatas[1].reset() ;
                mRequestDatas[2].reset() ;
                getTrackList(1 , mSort);
	        }else{
	            chooseTrackListTag();
	        }
        } else {
    		// Header positions: 0 opens the tag chooser, 1 shows sort 1 (newest), 2 sort 0
    		// (hottest), 3 sort 2; reselecting the visible sort does nothing.
    		switch(position){
    		case 0:
    			chooseTrackListTag();
    			break ;
    		case 1:
    			if(mSort!=1){
    			    mHeaderView.selectNewest();
    			    mSort = 1 ;
    			    getTrackListBySort();
    			}
    			break ;
    		case 2:
    			if(mSort!=0){ 
    				mHeaderView.selectHotest();
    				mSort = 0 ;
    				getTrackListBySort();
    			}
    			break ;
    		case 3:
    		    if(mSort!=2){
    		        mHeaderView.selectVelvanor();
    		        mSort = 2;
    		        getTrackListBySort();
    		    }
    			break ;
    		}
        }
	}
	
	private void getTrackListBySort(){
	    // A sort with no loaded items is requested from page 1; otherwise its stored items are
	    // shown at once, scrolled to the top, with pull-up restored from its hasMore flag.
	    if(mSort==-1||mRequestDatas[mSort].dataList.size()<=0){
	        getTrackList(1, mSort);
        }else{
            if(mTrackListGridAdapter!=null){
                mTrackListGridAdapter.setTrackListList(mRequestDatas[mSort].dataList);
                mTrackListGridAdapter.notifyDataSetChanged();
                mHeaderAndFooterGridView.setSelection(0);
                if(mRequestDatas[mSort].hasMore){
                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }else{
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }else{
                setAdapter(mRequestDatas[mSort].dataList);
            }
	    }
	}
}
