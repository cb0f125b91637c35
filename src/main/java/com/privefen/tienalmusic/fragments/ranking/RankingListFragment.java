/*
 * Shows a paged vote-ranking list in a pull-to-refresh list view and lets the user queue tracks,
 * edit them in batch or act on them. The first creation and every pull start a
 * ZcyVoteListOperation for the next page number kept in mRankInfo. The result is merged into the
 * shared track list that the adapter reads. A WeakHandler registered for track changes refreshes
 * the adapter on message 0. The adapter is created on the first result and needs the parent
 * fragment to be a RecommendRankingFragment, which supplies its intro list.
 */
package com.privefen.tienalmusic.fragments.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TrackRecommendRankListAdapter;
import com.privefen.tienalmusic.adapters.data.RecommendRankInfo;
import com.privefen.tienalmusic.adapters.views.TrackRecommendRankItemView;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.zcy.ZcyVoteListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class RankingListFragment extends TabFragment implements
        OnDataClickListener, HttpOperationListener, WeakHandler.WeakHandlerHolder {

    private PullToRefreshListView mListView;
    private TrackRecommendRankListAdapter trackRecommendRankListAdapter;
    private ZcyVoteListOperation mVoteListOperation;
    /**
     * Holds the list state shared with the adapter: the page counter and the accumulated track
     * list.
     */
    private RecommendRankInfo mRankInfo = new RecommendRankInfo();
    private MusicActionDialog mMusicActionDialog;
    private WeakHandler mWeakHandler;
    private LoadingView mLoadingView;

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_ranking_list;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // The page counter starts at 0 because getRecommendList increments it before sending, so
        // the first request asks for page 1.
        mRankInfo.type = 2;
        mRankInfo.isShowRecommend = true;
        mRankInfo.currentPage = 0;
        mRankInfo.mMusicList = new ArrayList<VelvanorMusicInfo>();
        mListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.recommend_ranking_list_lv);
        mLoadingView = (LoadingView) getActivity().findViewById(
                R.id.recommend_ranking_list_loadingview);
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Reset to 0 so the pre-increment requests page 1; onListFinish then
                        // clears the old rows.
                        mRankInfo.currentPage = 0;
                        getRecommendList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getRecommendList();
                    }
                });
        mListView.setShowIndicator(false);
        setListDivider(mListView.getRefreshableView(),
                R.drawable.list_divider_full_width);
        mWeakHandler = new WeakHandler(this);
        // Track-change broadcasts arrive as message 0, which handleMessage handles.
        registerTrackChangedReceiver(mWeakHandler, 0);
        getRecommendList();
    }

    @Override
    public void onTabSelected() {
    }
    
    @Override
    public void onDataClick(View view, int position, Object data) {
        // On the action bar, position 0 opens the batch screen with the whole list, and position 1
        // queues the whole list from its first track.
        if (view instanceof ListActionBar) {
            if (position == 0) {
                Intent intent = new Intent(getActivity(),
                        MusicBatchActivity.class);
                intent.putExtra("musiclist", mRankInfo.mMusicList);
                startActivity(intent);
            } else if (position == 1) {
                if (mRankInfo.mMusicList == null
                        || mRankInfo.mMusicList.size() <= 0) {
                    return;
                }
                VelvanorApplication.getApplication().addPlayList(
                        mRankInfo.mMusicList, 0);
                VelvanorApplication.startMusicTagAnimation(view);
            }
        } else if (view instanceof TrackRecommendRankItemView) {
            // On a row item, position 1 opens the action dialog, which is created once and reused.
            // Position 2 carries the track index as an Integer, and -1 means no track.
            if (position == 1) {
                VelvanorMusicInfo info = (VelvanorMusicInfo) data;
                if (mMusicActionDialog == null) {
                    mMusicActionDialog = new MusicActionDialog(getActivity());
                    mMusicActionDialog.setOnMusicActionListener(this);
                }
                mMusicActionDialog
                        .setMusicInfo(info, 27);
                mMusicActionDialog.show();
            } else if (position == 2) {
                if (mRankInfo.mMusicList == null) {
                    return;
                }
                int pos = (Integer) data;
                if (pos == -1) {
                    return;
                }
                VelvanorApplication.getApplication().addPlayList(
                        mRankInfo.mMusicList, pos);
                VelvanorApplication.startMusicTagAnimation(view);
            }

        }
    }

    private void getRecommendList() {
        // The counter advances when the request is sent, not when it succeeds.
        mVoteListOperation = ZcyVoteListOperation.create("3",
                ++mRankInfo.currentPage);
        mVoteListOperation.addOperationListener(this);
        mVoteListOperation.start();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation,
            OperationResult result) {
        // result.data is cast without a success check; a null payload only ends the refresh
        // animation.
        if (operation == mVoteListOperation) {
            mLoadingView.hideLoading();
            onListFinish((RecommendRankInfo) result.data);
        }
    }

    private void onListFinish(RecommendRankInfo info) {
        mListView.onRefreshComplete();
        if (info != null) {
            // Page 1 replaces the list and later pages append to it. For example, loading page 1
            // and then pulling up appends page 2; pulling down then fetches page 1, which clears
            // the list first.
            if (info.currentPage == 1) {
                mRankInfo.mMusicList.clear();
            }
            mRankInfo.mMusicList.addAll(info.mMusicList);
            if (trackRecommendRankListAdapter == null) {
                trackRecommendRankListAdapter = new TrackRecommendRankListAdapter(
                        getActivity(), true, mRankInfo,
                        ((RecommendRankingFragment) getParentFragment()).getActivityIntro().introList);
                trackRecommendRankListAdapter.setOnDataClickListener(this);
                // The adapter also serves as the list's scroll listener.
                mListView.setOnScrollListener(trackRecommendRankListAdapter);
                mListView.getRefreshableView().setAdapter(
                        trackRecommendRankListAdapter);
            } else {
                trackRecommendRankListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 0, the track-change message registered above, is acted on.
        if (msg.what == 0) {
            if (trackRecommendRankListAdapter != null) {
                trackRecommendRankListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelOperationIfRunning(mVoteListOperation);
    }
}
