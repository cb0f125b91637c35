/*
 * Lists videos of one type in a paged list, where pull-down restarts at page 1 and pull-up appends
 * the next page, and tapping a row opens that video's detail screen. The type is read once from
 * getVideoTypeList() at first creation; with no type, a null key is sent. getVideoList starts a
 * VideoListOperation for a page, and getVideoFinished appends the returned videos, advances mPage
 * and uses totalRow to decide whether pull-up stays enabled. A page-1 request clears the list and
 * drops the adapter, so the next result builds a fresh adapter.
 */
package com.privefen.tienalmusic.fragments.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoTypeList;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.video.VideoListOperation;
import com.privefen.tienalmusic.http.result.QueryVideoWithTypeResult;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class VideoHotestFragment extends TabFragment implements
		AdapterView.OnItemClickListener, HttpOperationListener {

    private VideoTypeList mVideoTypeList = null;
    private PullToRefreshListView mListView = null;
    private LoadingView mLoadingView = null;
    private VideoListOperation mVideoListOperation = null;
    private VideoListAdapter mVideoListAdapter = null;
    private ArrayList<VelvanorVideoInfo> mVideoList = null;
    /**
     * Next page to request; it advances only when a page returns at least one video.
     */
    private int mPage = 1;

    private KeyValueData mVideoType = null;
    
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mVideoTypeList = getVideoTypeList();
        if (mVideoTypeList != null) {
            mVideoType = mVideoTypeList.mDataType;
        }
        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.video_more_listview);
        mListView.setOnItemClickListener(this);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                getVideoList(mPage);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getVideoList(mPage);
            }
        });
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.video_more_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getVideoList(mPage);
           }
        });
        
        mVideoList = new ArrayList<VelvanorVideoInfo>();
        getVideoList(mPage);
    }
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_video_more;
    }
    
    private void getVideoList(int page) {
        // Only one request runs at a time; a request made while one is running only shows a toast.
        if (mVideoListOperation != null && mVideoListOperation.isRunning()) {
            velvanorToast(R.string.loading_wait);
            return;
        }
        
        mVideoListOperation = VideoListOperation.create(mVideoType == null ? null : mVideoType.key, 0, null, page);
        mVideoListOperation.addOperationListener(this);
        mVideoListOperation.start();

        // 第1页时显示加载视图并清空列表
        if (page == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mListView.setVisibility(View.GONE);
            mVideoList.clear();
            mVideoListAdapter = null;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    // List positions are one ahead of mVideoList indices; position 0 maps to -1 and is
	    // ignored.
	    position = position - 1;
	    
	    if (position >= 0) {
    		Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
    		intent.putExtra("VideoInfo", mVideoList.get(position));
    		startActivity(intent);
	    }
	}
	
    @Override
    public void onHttpOperationFinished(BaseHttpOperation op,
            OperationResult result) {
        if (op == mVideoListOperation) {
            getVideoFinished(result);
        }
    }

    private void getVideoFinished(OperationResult result) {
        mListView.onRefreshComplete();

        if (result != null && result.succ && result.data instanceof QueryVideoWithTypeResult) {
            QueryVideoWithTypeResult queryResult = (QueryVideoWithTypeResult) result.data;
            // An empty page neither advances mPage nor shows the list, and it turns pull-up off.
            if (queryResult.videoList != null && queryResult.videoList.size() > 0) {
                mVideoList.addAll(queryResult.videoList);

                if (mVideoListAdapter == null) {
                    mVideoListAdapter = new VideoListAdapter(getActivity(), 2, null, mVideoList);
                    mListView.setAdapter(mVideoListAdapter);
                    mListView.setOnScrollListener(mVideoListAdapter);
                } else {
                    mVideoListAdapter.notifyDataSetChanged();
                }

                mPage++;
                // 是否还有下一页
                if (result.totalRow <= mVideoList.size()) {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }

                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            
            // The no-data hint appears only when nothing at all has been loaded.
            if (mVideoList.size() == 0) {
                mLoadingView.showNoDataHint();
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            // If videos are already shown, the error is reported without the loading view so the
            // list stays visible; otherwise the loading view shows the failure.
            if (mVideoList != null && mVideoList.size() > 0) {
                showError(null, result);
            } else {
                showError(mLoadingView, result);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Stops any list request still running when the fragment is destroyed.
        BaseHttpOperation.cancelIfRunning(mVideoListOperation);        
    }

	@Override
	public void onTabSelected() {
	    
	}

}
