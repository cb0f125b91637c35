/*
 * Shows a paged list of videos for one video type and one selectable sub-type, fetching each page
 * with VideoListOperation and appending it to one list behind a VideoListAdapter. The type pair
 * comes from a serialized VideoTypeList, read from saved state first and from the fragment
 * arguments otherwise. getVideoList starts a request, onHttpOperationFinished passes only the
 * current operation's result to getVideoFinished, and that method grows the list, advances
 * mPageIndex and turns pull-up loading on or off. The sub-type options arrive with the first
 * successful result and fill a KeyValueSelectView; picking another option cancels the request in
 * flight and reloads from page 1.
 */
package com.privefen.tienalmusic.fragments.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoTypeList;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.video.VideoListOperation;
import com.privefen.tienalmusic.http.result.QueryVideoWithTypeResult;
import com.privefen.tienalmusic.views.KeyValueSelectView;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoListFragment extends TitleFragment implements HttpOperationListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
    
	private PullToRefreshListView mListView = null;
	private KeyValueSelectView mSelectView = null;
	private TextView mTypeTextView = null;
	
	private VelvanorHttpOperation mVideoListOperation = null;
	private VideoListAdapter mVideoListAdapter = null;
	private ArrayList<VelvanorVideoInfo> mVideoList = null;
	/**
	 * Sub-type options as received; stays null until the first successful result, which is the
	 * only place it is assigned.
	 */
	private LinkedHashMap<String, KeyValueData> mTypeMap = null;
	
	private LoadingView mLoadingView = null;
	/**
	 * Next page to request: starts at 1, goes up by one after each non-empty page, and goes back
	 * to 1 when the sub-type changes.
	 */
	private int mPageIndex = 1;
	private VideoTypeList mTypeList = null;
    
    public static VideoListFragment newInstance(VideoTypeList data) {
    	VideoListFragment fragment = new VideoListFragment();
    	Bundle args = new Bundle();
    	args.putSerializable("VideoTypeList", data);
    	fragment.setArguments(args);
    	return fragment;
    }
    
    /**
     * Currently selected sub-type; mVideoType below is the fixed top-level type, and both feed the
     * request and the label text.
     */
    private KeyValueData mKeyValueData = null;
    private KeyValueData mVideoType = null;
    
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
    	// Saved state wins over arguments, so after recreation the VideoTypeList written by
    	// onSaveInstanceState is used.
    	if(savedInstanceState != null) {
    		mTypeList = (VideoTypeList) savedInstanceState.getSerializable("VideoTypeList");
    		mKeyValueData = mTypeList.kvData;
    		mVideoType = mTypeList.mDataType;
    	} else if(getArguments() != null) {
    		mTypeList = (VideoTypeList) getArguments().getSerializable("VideoTypeList");
    		mKeyValueData = mTypeList.kvData;
    		mVideoType = mTypeList.mDataType;
    	}
        mListView = (PullToRefreshListView)getRootView().findViewById(R.id.videolist_listview);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // Pull-up loading stays off until a result shows that more rows remain.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPageIndex already points past the last loaded page, so this fetches the next
                // one.
                getVideoList(mPageIndex);
            }
            
        });
        setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_video);
        mLoadingView = (LoadingView)getRootView().findViewById(R.id.videolist_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retries the page that failed, since mPageIndex only advances on a non-empty
                // success.
                getVideoList(mPageIndex);
            }
            
        });
        
        mSelectView = (KeyValueSelectView) getRootView().findViewById(R.id.videolist_typeselectview);
        mSelectView.setVisibility(View.GONE);
        mSelectView.setWeight(3);
        mSelectView.setOnSelectChangedListener(new KeyValueSelectView.OnSelectChangedListener() {
            @Override
            public boolean onSelectChanged(KeyValueSelectView parent, KeyValueData selectedData, boolean userSelect) {
                if(selectedData != null) {
                    // Compared by reference, so handing back the same object does nothing.
                    if(mKeyValueData != selectedData) {
                        // Without cancelling, getVideoList would see the old request still running
                        // and refuse the new one with a toast.
                        BaseHttpOperation.cancelIfRunning(mVideoListOperation);
                        mKeyValueData = selectedData;
                        mPageIndex = 1;
                        mTypeTextView.setText(mVideoType.value + "-" + mKeyValueData.value);
                        getVideoList(mPageIndex);
                    }
                }
                return true;
            }
        });
        
        mSelectView.setSelectData(mKeyValueData);
        mSelectView.showDividerLine();
        mSelectView.setBackgroundColor(getResources().getColor(R.color.style_light));
        
        mTypeTextView = (TextView) getRootView().findViewById(R.id.videolist_type_btn);
        mTypeTextView.setOnClickListener(this);
        if(mKeyValueData!=null && mVideoType!=null)
        mTypeTextView.setText(mVideoType.value + "-" + mKeyValueData.value);
        // The type label and this tag button share onClick, so both toggle the select view.
        getRootView().findViewById(R.id.videolist_mp3_tag_btn).setOnClickListener(this);
        
        // Must exist before getVideoList, which clears it on page 1.
        mVideoList = new ArrayList<VelvanorVideoInfo>();
        
        getVideoList(mPageIndex);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	if(mTypeList!=null)
        outState.putSerializable("VideoTypeList",mTypeList);
    	super.onSaveInstanceState(outState);
    }
    private void getVideoList(int page) {
        // Only one request at a time; a second call while one runs just shows a wait toast.
        if(mVideoListOperation != null && mVideoListOperation.isRunning()) {
            velvanorToast(R.string.loading_wait);
            return;
        }
        
        mVideoListOperation = VideoListOperation.create(mVideoType == null ? null : mVideoType.key, 4,
                mKeyValueData == null ? null : mKeyValueData.key, page);
        mVideoListOperation.addOperationListener(this);
        mVideoListOperation.start();
        
        // Page 1 starts a fresh list: accumulated videos are dropped and the adapter nulled, so
        // getVideoFinished creates and sets a new adapter instead of notifying the old one.
        if(page == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mListView.setVisibility(View.GONE);
            mVideoList.clear();
            mVideoListAdapter = null;
        }
            
    }
    
    @Override
    public void onDestroy() {
        BaseHttpOperation.cancelIfRunning(mVideoListOperation);
        super.onDestroy();
    }
    
    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // The identity check ignores callbacks from any operation mVideoListOperation no longer
        // refers to, such as one replaced after a sub-type change.
        if(operation == mVideoListOperation) {
            getVideoFinished(result);
        }
    }
    
    private void getVideoFinished(OperationResult result) {
        // Ends any pull-up spinner whatever the outcome.
        mListView.onRefreshComplete();
        if(result!=null && result.succ && result.data instanceof QueryVideoWithTypeResult) {
        	QueryVideoWithTypeResult tmpResult = (QueryVideoWithTypeResult) result.data;
            if(tmpResult.videoList!=null && tmpResult.videoList.size()>0) {
                mVideoList.addAll(tmpResult.videoList);
                if(mVideoListAdapter == null) {
                    mVideoListAdapter = new VideoListAdapter(getActivity(),null,mVideoList);
                    this.mListView.setAdapter(mVideoListAdapter);
                } else {
                    mVideoListAdapter.notifyDataSetChanged();
                }
                mPageIndex ++;
                // Example: totalRow 25 with 10 videos per page gives 10, then 20 rows, both below
                // 25, so pull-up stays on and mPageIndex reaches 3; after the third page 25 <= 25
                // switches it off.
                if(result.totalRow <= mVideoList.size()) {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    if(mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END)
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                // An empty page means nothing more to fetch, so pull-up is turned off and
                // mPageIndex is not advanced.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // Only the first successful result builds the sub-type selector; later pages keep the
            // existing options.
            if(mTypeMap==null) {
            	mTypeMap = tmpResult.keyMap;
            	setTypeSelectView(tmpResult.key);
            }
            
            // Also covers a first page that came back empty.
            if(mVideoList.size() == 0) {
                mLoadingView.showNoDataHint();
                mLoadingView.setVisibility(View.VISIBLE);
            }
            
        } else {
            // With videos already on screen the error is shown without the loading view, keeping
            // the list visible; otherwise it goes to mLoadingView, whose failure-face click
            // retries.
            if(mVideoList!=null && mVideoList.size()>0) {
                showError(null,result);
            } else {
                showError(mLoadingView,result);
            }
        }
        
    }
    /**
     * Copies the sub-type values into the selector in the map's insertion order, preselects by
     * key, then takes the selector's first selected value as the current sub-type and updates the
     * label.
     */
    private void setTypeSelectView(String key) {
        if(mTypeMap!=null) {
            Iterator<Map.Entry<String, KeyValueData>> iterator = mTypeMap.entrySet().iterator();
            ArrayList<KeyValueData> list = new ArrayList<KeyValueData>();
            while(iterator.hasNext()) {
                list.add(iterator.next().getValue());
            }
            mSelectView.addItem(list, key);
            
            ArrayList<KeyValueData> selectValue = mSelectView.getSelectValue();
            
            if(selectValue!=null && selectValue.size()>0) {
                mKeyValueData = selectValue.get(0);
                mTypeTextView.setText(mVideoType.value + "-" + mKeyValueData.value);
            }
         
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(mVideoListAdapter!=null) 
            mVideoListAdapter.onScrollStateChanged(view,scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
        if(mVideoListAdapter!=null) 
            mVideoListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Any scroll closes an open selector; the animation check skips hide while an animation is
        // attached to it.
        if(mSelectView.getVisibility() == View.VISIBLE && mSelectView.getAnimation() == null)
            showSelectView(false);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_video_list;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    	Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
    	// position indexes mVideoList directly, and the chosen video goes to VideoDetailActivity
    	// as the VideoInfo extra.
    	intent.putExtra("VideoInfo", mVideoList.get(position));
    	this.startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        // Toggles: a GONE selector is shown, any other visibility hides it.
        showSelectView(mSelectView.getVisibility() == View.GONE);
    }
    private void showSelectView(boolean show) {
        if(show) {
            mSelectView.show();
        } else {
            mSelectView.hide();
        }
    }

}
