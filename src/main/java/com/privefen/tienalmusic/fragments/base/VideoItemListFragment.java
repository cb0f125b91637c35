/*
 * Shows a paged list of video items whose requests go through the inherited mOnRequestDataHelper,
 * using the action integer stored in the fragment arguments. newInstance fills the arguments, and
 * initFirstActivityCreated reads them, wires the list and the loading view, and may request the
 * first page at once. Otherwise onTabSelected requests it. requestFinished appends each page to
 * mMvList and swaps between the list and the loading view. The adapter is built over that same
 * list, so clicks, scroll forwarding and getDataList all see one shared collection.
 */
package com.privefen.tienalmusic.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.ErrorMsg;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.pulltozoomview.PullScrollListView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 音乐VideoItem列表界面
 */
public class VideoItemListFragment extends RequestListFragment<VelvanorVideoInfo> 
        implements AbsListView.OnScrollListener, OnDataClickListener {
    /**
     * Argument keys written by newInstance and read back in initFirstActivityCreated; a missing
     * key reads as 0 or false.
     */
    private static final String ARG_ACTION = "Action";
    private static final String ARG_INIT_DATA = "InitData";
    private static final String ARG_LOAD_MORE = "loadmore";

    /**
     * When true, the first page is requested during setup, so onTabSelected skips its own request;
     * clearAllDataAndShowLoading resets it to false.
     */
    private boolean mIsInitDataOnCreate = false;
    /**
     * Set as soon as a request is issued, not when it returns, so a tab reselected while the first
     * page is still pending does not start a second request.
     */
    private boolean mHasInitData = false;       //是否已经获取到了数据，没有提示性的文字也算
    
    private PullScrollListView mListView = null;
    private LoadingView mLoadingView = null;
    private VideoListAdapter mVideoListAdapter = null;
    /**
     * Backing list handed by reference to the adapter; results are only appended or cleared, never
     * replaced, so adapter positions index straight into it.
     */
    private ArrayList<VelvanorVideoInfo> mMvList = null;
    
    /** 创建一个fragment的新实例 */
    public static VideoItemListFragment newInstance(int action, boolean isInitDataOnCreate, boolean enableLoadMore) {
        VideoItemListFragment f = new VideoItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION, action);
        args.putBoolean(ARG_INIT_DATA, isInitDataOnCreate);
        args.putBoolean(ARG_LOAD_MORE, enableLoadMore);
        f.setArguments(args);
        return f;
    }
    
    public static VideoItemListFragment newInstance(int action, boolean isInitDataOnCreate) {
        return newInstance(action, isInitDataOnCreate, false);
    }
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_video_item_list;
    }
    
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        initFirstActivityCreated(savedInstanceState);
    }
    
    public void initFirstActivityCreated(Bundle savedInstanceState) {
        boolean bEnableLoadMore = false;
        mMvList = new ArrayList<VelvanorVideoInfo>();
        if (getArguments() != null) {
            setAction(getArguments().getInt(ARG_ACTION, 0));
            bEnableLoadMore = getArguments().getBoolean(ARG_LOAD_MORE, false);

            mIsInitDataOnCreate = getArguments().getBoolean(ARG_INIT_DATA, false);
        }

        // The list starts hidden and only becomes visible in requestFinished once mMvList holds at
        // least one item.
        mListView = (PullScrollListView)getRootView().findViewById(R.id.video_item_list_listview);
        mListView.setLoadMoreMode(bEnableLoadMore);
        mListView.setVisibility(View.GONE);     //初始化时先不显示
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                // The clicked position is used directly as an index into mMvList, which is the
                // adapter's own list.
                intent.putExtra("VideoInfo", mMvList.get(position));
                VideoItemListFragment.this.startActivity(intent);
            }
            
        });
        setListDivider(mListView, R.drawable.list_divider_video);
        
        mLoadingView = (LoadingView)getRootView().findViewById(R.id.video_item_list_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A tap on the failure face shows the spinner again and re-issues the request with
                // the same stored action.
                mLoadingView.showLoading();
                requestNextPage();
            }
        });
        
        if (mIsInitDataOnCreate) {
            requestNextPage();
        }
    }
    
    /**
     * Does nothing while no helper is set, and then leaves mHasInitData unchanged so a later tab
     * selection can still try.
     */
    private void requestNextPage() {
        if (mOnRequestDataHelper != null) {
            mHasInitData = true;
            mOnRequestDataHelper.requestNextPage(getAction());
        }
    }
    
    /** 切换到该tab时，如未初始化则请求数据 */
    @Override
    public void onTabSelected() {
        if (mListView != null) {
            // The top state is reset on every selection, whether or not data is requested.
            mListView.resetTopState();
        }
        if (!mIsInitDataOnCreate && !mHasInitData) {
            requestNextPage();
        }
    }
    
    /** 通知刷新数据 */
    @Override
    public void refreshAllData(int action) {
        // The action argument is ignored; requestNextPage always uses the stored action.
        clearAllDataAndShowLoading();
        requestNextPage();
    }
    
    /** 清除所有数据，并显示正在读取中的View */
    @Override
    public void clearAllDataAndShowLoading() {
        // When the fragment is detached nothing is cleared, although refreshAllData still goes on
        // to request.
        if (!isAdded()) { return; }
        if(mMvList != null) mMvList.clear();
        mHasInitData = false;
        mIsInitDataOnCreate = false;
        // Dropping the adapter makes the next successful result build a fresh one and attach it to
        // the list again.
        mVideoListAdapter = null;       //release adapter
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
        setNextPageIndex(1);
    }
    
    @Override
    public void requestFinished(int action, ErrorMsg errorMsg, int totalCount, ArrayList<VelvanorVideoInfo> result, boolean bHasMore) {
        // Results arriving after detachment are dropped before any view is touched.
        if (!isAdded()) { return; }
        
        // The load-more footer is closed on both success and error.
        mListView.loadMoreCompleted();
        
        if(errorMsg == null) {
            mHasInitData = true;
            if (result != null) {
            	mMvList.addAll(result);
            	// Only the first non-null result creates the adapter and registers this fragment
            	// as scroll listener; later pages just notify it.
            	if(mVideoListAdapter == null) {
            		mVideoListAdapter = new VideoListAdapter(getActivity(), null, mMvList);
            		mListView.setAdapter(mVideoListAdapter);
                    mListView.setOnPullScrollListener(this);
            	} else {
            	    mVideoListAdapter.notifyDataSetChanged();
            	}
            }
            
            // A success that leaves the list empty, for example a null or empty first page, shows
            // the no-data hint and keeps the list hidden.
            if(mMvList.size() == 0) {
            	mLoadingView.setVisibility(View.VISIBLE);
            	mLoadingView.showNoDataHint();
            } else {
            	mListView.setVisibility(View.VISIBLE);
            	mLoadingView.setVisibility(View.GONE);
            }
            // The server's bHasMore flag decides whether pulling up keeps loading further pages.
            mListView.setLoadMoreMode(bHasMore);
        } else {
            mLoadingView.showFailureFace(errorMsg.msg);

            // The toast shows the message followed by the code in brackets, e.g. message "Timeout"
            // and code 408 give "Timeout[408]".
            VelvanorToast.makeText(getActivity(), errorMsg.msg + "["+errorMsg.code+"]");
        }
    }
    
    @Override
    public PullScrollListView getPullScrollListView(){
        return mListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll events are forwarded only once an adapter exists.
        if(mVideoListAdapter != null) mVideoListAdapter.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if(mVideoListAdapter != null) mVideoListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    @Override
    public void notifyAdapterDataChanged() {
    	if(mVideoListAdapter != null) mVideoListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDataClick(View v, int position, Object data) {
    }
    
    @Override
    public ArrayList<VelvanorVideoInfo> getDataList() {
        // Returns the live list itself, the one the adapter renders.
        return mMvList;
    }

    @Override
    public void setDataList(ArrayList<VelvanorVideoInfo> list) {
        
    }
}
