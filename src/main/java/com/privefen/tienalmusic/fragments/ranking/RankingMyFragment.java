/*
 * Shows the user's recommendation ranking as a paged pull-to-refresh list that switches between
 * the server's vote list of type "1" and keyword search results. Both kinds of request
 * pre-increment mRankInfo.currentPage, so a reset to 0 makes the next request fetch page 1, and
 * each pull-up fetches the next page and appends it to mRankInfo.mMusicList. The adapter is built
 * around that same mRankInfo, so every screen update is a change to that list followed by
 * notifyDataSetChanged. Finished requests come back through onHttpOperationFinished, which picks a
 * handler by comparing the operation with the last one stored of each kind. A successful vote
 * switches back to the vote list and reloads it from page 1.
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
import com.privefen.tienalmusic.http.operation.zcy.ZcySearchOperation;
import com.privefen.tienalmusic.http.operation.zcy.ZcyVoteListOperation;
import com.privefen.tienalmusic.http.operation.zcy.ZcyVoteOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.RecommendRankSearchView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 功能描述: 自定义金曲（我的推荐）
 */
public class RankingMyFragment extends TabFragment implements OnDataClickListener, HttpOperationListener, WeakHandler.WeakHandlerHolder {
    // 我的推荐
    private RecommendRankInfo mRankInfo = new RecommendRankInfo();

    /**
     * 搜索关键字
     */
    private String singer, song;

    /**
     * 是否是显示我的推荐列表
     */
    private boolean isShowRecommend = true;

    /**
     * Each field holds the most recently started request of its kind. onHttpOperationFinished
     * compares against it by reference, so a reply from an older request of the same kind matches
     * no branch, and onDestroy cancels it.
     */
    private ZcyVoteListOperation mVoteListOperation;
    private ZcySearchOperation mZcySearchOperation;
    private ZcyVoteOperation mVoteOperation;

    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;
    private TrackRecommendRankListAdapter trackRecommendRankListAdapter;
    private WeakHandler mWeakHandler;
    private VelvanorMusicInfo musicInfo;

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_ranking_my;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // currentPage starts at 0 so that the first getRecommendList call below requests page 1.
        mRankInfo.type = 0;
        mRankInfo.isShowRecommend = true;
        mRankInfo.currentPage = 0;
        mRankInfo.mMusicList = new ArrayList<>();

        mListView = (PullToRefreshListView) getActivity().findViewById(R.id.recommend_ranking_my_lv);
        mLoadingView = (LoadingView) getActivity().findViewById(R.id.recommend_ranking_my_loadingview);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 in whichever mode is showing. The list is emptied
                // and redrawn before the request, so stale rows vanish at once, and a search
                // refresh reuses the last singer and song.
                mRankInfo.currentPage = 0;
                mRankInfo.mMusicList.clear();
                if (trackRecommendRankListAdapter != null) {
                    trackRecommendRankListAdapter.notifyDataSetChanged();
                }
                if (isShowRecommend) {
                    getRecommendList();
                } else {
                    search();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 先从服务器拿数据
                if (isShowRecommend) {
                    // There is no reset here, so currentPage advances: after the first load it is
                    // 1, and this call requests page 2.
                    getRecommendList();
                } else {
                    search();
                }
            }
        });
        mListView.setShowIndicator(false);
        setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_full_width);

        // The handler receives message 0 from the track-changed receiver registered here (see
        // handleMessage).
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
        // A click on the search view clears its inputs and hides the keyboard even when both
        // fields are empty; in that case only a toast is shown and the list is left as it was.
        if (clickView instanceof RecommendRankSearchView) {
            RecommendRankSearchView searchView = (RecommendRankSearchView) clickView;
            // 获取搜索录入数据
            singer = searchView.getEditTextSinger().getText().toString().trim();
            song = searchView.getEditTextSong().getText().toString().trim();
            // 清空搜索内容
            searchView.getEditTextSong().setText("");
            searchView.getEditTextSinger().setText("");
            // 隐藏输入键盘
            Common.hideKeyboard(getContext(), searchView.getEditTextSinger());
            Common.hideKeyboard(getContext(), searchView.getEditTextSong());

            if (TextUtils.isEmpty(singer) && TextUtils.isEmpty(song)) {
                VelvanorToast.makeText(getContext(), this.getResources().getString(R.string.search_no_input));
            } else {
                // Entering search mode resets paging and empties the list, so the first search
                // page replaces the vote list instead of being appended to it.
                mLoadingView.showLoading();
                mRankInfo.currentPage = 0;
                mRankInfo.isShowRecommend = false;
                mRankInfo.mMusicList.clear();
                // 标记当前显示的是搜索结果
                isShowRecommend = false;
                if (trackRecommendRankListAdapter != null) {
                    trackRecommendRankListAdapter.notifyDataSetChanged();
                }
                search();
            }
        } else if (clickView instanceof TrackRecommendRankItemView) {
            // Position 0 on a row is a vote, which needs a logged-in user; an empty USERID opens
            // the login screen instead.
            if (position == 0) {
                if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // extra carries the row's track, and a null extra starts no request.
                    musicInfo = (VelvanorMusicInfo) extra;
                    if(musicInfo != null) {
                        mVoteOperation = ZcyVoteOperation.create(musicInfo.musicId);
                        mVoteOperation.addOperationListener(this);
                        mVoteOperation.start();
                    }
                }
            } else if (position == 2) {
                // Position 2 is play: extra is the row's index in mMusicList, and the whole list
                // is queued starting there. An index of -1 is ignored.
                int index = (int) extra;
                if (mRankInfo.mMusicList != null && index != -1) {
                    VelvanorApplication.getApplication().addPlayList(mRankInfo.mMusicList, index);
                    VelvanorApplication.startMusicTagAnimation(clickView);
                }
            }
        }
    }

    private void getRecommendList() {
        // Pre-increment: a currentPage of 0 sends page 1 and leaves currentPage at 1, ready for
        // the next pull-up to send page 2.
        mVoteListOperation = ZcyVoteListOperation.create("1", ++mRankInfo.currentPage);
        mVoteListOperation.addOperationListener(this);
        mVoteListOperation.start();
    }

    private void search() {
        // TextUtils.isEmpty is also true for null, so a key that was never set becomes "" before
        // it is sent. One empty key is allowed, because search mode is only entered when at least
        // one field was filled.
        if (TextUtils.isEmpty(song)) {
            song = "";
        }
        if (TextUtils.isEmpty(singer)) {
            singer = "";
        }
        mZcySearchOperation = ZcySearchOperation.create(song, singer, ++mRankInfo.currentPage);
        mZcySearchOperation.addOperationListener(this);
        mZcySearchOperation.start();
    }

    /**
     * Results are only appended here; clearing is done by whichever caller reset the page. The
     * adapter is created only in onListFinish, so if none exists yet, the rows are stored but not
     * drawn.
     */
    private void onSearchFinish(RecommendRankInfo rankInfo) {
        mListView.onRefreshComplete();
        if (rankInfo != null) {
            mRankInfo.mMusicList.addAll(rankInfo.mMusicList);
        }
        if (trackRecommendRankListAdapter != null) {
            trackRecommendRankListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
        // Every result, votes included, ends the loading view and any pull-to-refresh in progress.
        // For list and search replies, result.data is cast to RecommendRankInfo, and the handlers
        // skip a null.
        mLoadingView.hideLoading();
        mListView.onRefreshComplete();
        if (op == mZcySearchOperation) {
            onSearchFinish((RecommendRankInfo) result.data);
        } else if (op == mVoteListOperation) {
            onListFinish((RecommendRankInfo) result.data);
        } else if (op == mVoteOperation) {// 推荐结束
            onVote(result);
        }
    }

    private void onVote(OperationResult result) {
        // A successful vote returns to the vote list: both mode flags are reset, the list is
        // emptied, and page 1 is reloaded. On failure the server's message is shown, or a generic
        // one when no error object came back.
        if (result.succ) {
            VelvanorToast.makeText(getContext(), this.getResources().getString(R.string.recommand_succ));
            isShowRecommend = true;
            mRankInfo.currentPage = 0;
            mRankInfo.isShowRecommend = true;
            mRankInfo.mMusicList.clear();
            if (trackRecommendRankListAdapter != null) {
                trackRecommendRankListAdapter.notifyDataSetChanged();
            }
            mLoadingView.showLoading();
            getRecommendList();
        } else {
            if (result.error != null) {
                VelvanorToast.makeText(getContext(), result.error.msg);
            } else {
                VelvanorToast.makeText(getContext(), this.getResources().getString(R.string.unknown_error));
            }
        }
    }

    /**
     * Only this handler creates the adapter, on the first non-null vote-list reply. The adapter
     * also becomes the list's scroll listener and takes its intro text from the parent, which the
     * cast requires to be a RecommendRankingFragment.
     */
    private void onListFinish(RecommendRankInfo rankInfo) {
        if (rankInfo != null) {
            mRankInfo.mMusicList.addAll(rankInfo.mMusicList);
            if (trackRecommendRankListAdapter == null) {
                trackRecommendRankListAdapter = new TrackRecommendRankListAdapter(getActivity(), true, mRankInfo, ((RecommendRankingFragment)getParentFragment()).getActivityIntro().introMy);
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
        // All three request kinds that this fragment starts are cancelled here.
        cancelOperationIfRunning(mZcySearchOperation);
        cancelOperationIfRunning(mVoteListOperation);
        cancelOperationIfRunning(mVoteOperation);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 is the code passed to registerTrackChangedReceiver, so the rows are redrawn
        // after a track change.
        if (msg.what == 0) {
            if (trackRecommendRankListAdapter != null) {
                trackRecommendRankListAdapter.notifyDataSetChanged();
            }
        }
    }
}
