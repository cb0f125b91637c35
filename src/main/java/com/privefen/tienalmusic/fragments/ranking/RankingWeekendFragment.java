/*
 * Shows the weekend recommendation ranking as a paged pull-to-refresh list built from the server's
 * vote list of type "2". An action bar offers batch handling and play-all, and each row offers
 * vote and play actions. getRecommendList pre-increments mRankInfo.currentPage, so a reset to 0
 * fetches page 1 and each pull-up fetches the next page. Rows live in mRankInfo.mMusicList, which
 * the adapter shares, and onListFinish clears that list only when a page-1 reply arrives. A
 * successful vote updates the voted track in place instead of reloading the list.
 */
package com.privefen.tienalmusic.fragments.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TrackRecommendRankListAdapter;
import com.privefen.tienalmusic.adapters.data.RecommendRankInfo;
import com.privefen.tienalmusic.adapters.views.TrackRecommendRankItemView;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.zcy.ZcyVoteListOperation;
import com.privefen.tienalmusic.http.operation.zcy.ZcyVoteOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 功能描述: 自定义金曲（周末推荐）
 */
public class RankingWeekendFragment extends TabFragment implements OnDataClickListener, HttpOperationListener, WeakHandler.WeakHandlerHolder {
    // 周末推荐
    private RecommendRankInfo mRankInfo = new RecommendRankInfo();

    /**
     * Each field holds the last request of its kind; onHttpOperationFinished compares against it
     * by reference, and onDestroy cancels it.
     */
    private ZcyVoteListOperation mVoteListOperation;
    private ZcyVoteOperation mVoteOperation;

    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;
    private TrackRecommendRankListAdapter trackRecommendRankListAdapter;
    private WeakHandler mWeakHandler;
    /**
     * This is the track of the latest vote request, and onVote writes the returned value into it.
     */
    private VelvanorMusicInfo musicInfo;

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_ranking_weekend;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Type is set to 1 and currentPage to 0, so the initial getRecommendList below requests
        // page 1.
        mRankInfo.type = 1;
        mRankInfo.isShowRecommend = true;
        mRankInfo.currentPage = 0;
        mRankInfo.mMusicList = new ArrayList<>();

        mListView = (PullToRefreshListView) getActivity().findViewById(R.id.recommend_ranking_weekend_lv);
        mLoadingView = (LoadingView) getActivity().findViewById(R.id.recommend_ranking_weekend_loadingview);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is not cleared here. The old rows stay until the page-1 reply arrives
                // and onListFinish clears them.
                mRankInfo.currentPage = 0;
                getRecommendList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 先从服务器拿数据
                getRecommendList();
            }
        });
        mListView.setShowIndicator(false);
        setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_full_width);

        // Message 0 from the track-changed receiver lands in handleMessage.
        mWeakHandler = new WeakHandler(this);
        registerTrackChangedReceiver(mWeakHandler, 0);

        // 默认进来就去拿数据
        getRecommendList();
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void onDataClick(View clickView, int position, Object extra) {
        // Action bar position 0 opens the batch screen with the current list as the "musiclist"
        // extra. Position 1 queues the whole list from its first track, but only when the list is
        // non-empty.
        if (clickView instanceof ListActionBar) {
            if (position == 0) {
                Intent intent = new Intent(getActivity(), MusicBatchActivity.class);
                intent.putExtra("musiclist", mRankInfo.mMusicList);
                startActivity(intent);
            } else if (position == 1) {
                if(mRankInfo.mMusicList != null && mRankInfo.mMusicList.size() > 0){
                    VelvanorApplication.getApplication().addPlayList(mRankInfo.mMusicList, 0);
                    VelvanorApplication.startMusicTagAnimation(clickView);
                }
            }
        } else if (clickView instanceof TrackRecommendRankItemView) {
            // Position 0 on a row is a vote: a logged-out user (empty USERID) is sent to login,
            // and a null extra starts no request.
            if (position == 0) {
                if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    musicInfo = (VelvanorMusicInfo) extra;
                    if(musicInfo != null) {
                        mVoteOperation = ZcyVoteOperation.create(musicInfo.musicId);
                        mVoteOperation.addOperationListener(this);
                        mVoteOperation.start();
                    }
                }
            } else if (position == 2) {
                // Position 2 is play: extra is the row's index, the whole list is queued from
                // there, and an index of -1 is ignored.
                int index = (int) extra;
                if (mRankInfo.mMusicList != null && index != -1) {
                    VelvanorApplication.getApplication().addPlayList(mRankInfo.mMusicList, index);
                    VelvanorApplication.startMusicTagAnimation(clickView);
                }
            }
        }
    }

    private void getRecommendList() {
        // Pre-increment: after the first load currentPage is 1, so a pull-up sends page 2.
        mVoteListOperation = ZcyVoteListOperation.create("2", ++mRankInfo.currentPage);
        mVoteListOperation.addOperationListener(this);
        mVoteListOperation.start();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
        // Only list replies hide the loading view; a vote reply leaves it as it is.
        if (op == mVoteListOperation) {
            mLoadingView.hideLoading();
            onListFinish((RecommendRankInfo) result.data);
        } else if (op == mVoteOperation) {// 推荐结束
            onVote(result);
        }
    }

    private void onVote(OperationResult result) {
        if (result.succ) {
            VelvanorToast.makeText(getContext(), this.getResources().getString(R.string.recommand_succ));
            // On success, result.data is cast to int and stored in the voted track's zcyVote, and
            // the row redraws with it.
            musicInfo.zcyVote = (int) result.data;
            trackRecommendRankListAdapter.notifyDataSetChanged();
        } else {
            // On failure the server's message is shown, or a generic one when no error object came
            // back.
            if (result.error != null) {
                VelvanorToast.makeText(getContext(), result.error.msg);
            } else {
                VelvanorToast.makeText(getContext(), this.getResources().getString(R.string.unknown_error));
            }
        }
    }

    private void onListFinish(RecommendRankInfo rankInfo) {
        mListView.onRefreshComplete();
        if (rankInfo != null) {
            // A reply for page 1 replaces the rows, which is how a pull-down discards the old
            // list; later pages are appended.
            if(rankInfo.currentPage == 1){
                mRankInfo.mMusicList.clear();
            }
            mRankInfo.mMusicList.addAll(rankInfo.mMusicList);
            // The adapter is created on the first non-null reply, also becomes the scroll
            // listener, and takes the weekend intro from the parent RecommendRankingFragment.
            if (trackRecommendRankListAdapter == null) {
                trackRecommendRankListAdapter = new TrackRecommendRankListAdapter(getActivity(), true, mRankInfo, ((RecommendRankingFragment)getParentFragment()).getActivityIntro().introWeekend);
                trackRecommendRankListAdapter.setOnDataClickListener(this);
                mListView.setOnScrollListener(trackRecommendRankListAdapter);
                mListView.getRefreshableView().setAdapter(trackRecommendRankListAdapter);
            } else {
                trackRecommendRankListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelOperationIfRunning(mVoteListOperation);
        cancelOperationIfRunning(mVoteOperation);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 is the code registered in onFirstActivityCreated, so the rows are redrawn
        // after a track change.
        if (msg.what == 0) {
            if (trackRecommendRankListAdapter != null) {
                trackRecommendRankListAdapter.notifyDataSetChanged();
            }
        }
    }

}
