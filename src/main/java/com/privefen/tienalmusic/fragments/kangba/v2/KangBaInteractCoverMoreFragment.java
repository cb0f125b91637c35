/*
 * Shows a paged list of interactive cover songs with pull-up loading, plus recommend and share
 * actions on each row. onFirstActivityCreated sets up the loading view and list and requests page
 * 1. getCoverList starts a page request, and onHttpOperationFinished routes its result to
 * getCoverMoreListFinished. That method appends rows, advances mPageIndex, and switches pull-up on
 * or off by comparing the server's total row count with the rows held. Row buttons come back
 * through onDataClick: action 1 recommends after a login check, and action 2 opens a share dialog.
 * Both operations are cancelled in onDestroy.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.KangBaTvInteractPageAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.ShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.CoverRecommendOperation_v2;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaInteractCoverMoreOperation_v2;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 互动点歌翻唱更多
 */

public class KangBaInteractCoverMoreFragment extends TitleFragment implements AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {
    private PullToRefreshListView mListView;
    /**
     * The next page to request. It rises only after a successful non-empty page, so a retry after
     * a failure asks for the same page again.
     */
    private int mPageIndex = 1; // 当前页。
    private ArrayList<VelvanorMusicInfo> mList; // 视频数据。
    /**
     * Created on the first non-empty page and also used as the list's scroll listener.
     */
    private KangBaTvInteractPageAdapter mKangBaTvInteractPageAdapter = null;
    private KangBaInteractCoverMoreOperation_v2 mInteractCoverMoreOperation_v2;
    private ProgressDialog mProgressDialog = null;
    private CoverRecommendOperation_v2 mCoverRecommendOperation_v2 = null;

    private LoadingView mLoadingView;

    public static KangBaInteractCoverMoreFragment newInstance() {
        return new KangBaInteractCoverMoreFragment();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_tv_program;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstance) {
        setTitle(R.string.interact_cover_recommend);
        mLoadingView = (LoadingView) (getActivity().findViewById(R.id.tv_program_loadingview));
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           // Retry uses mPageIndex, which after a failure still
                                                           // names the page that failed.
                                                           getCoverList(mPageIndex);//加载重试
                                                       }
                                                   }
        );

        mList = new ArrayList<VelvanorMusicInfo>();
        mListView = (PullToRefreshListView) (getActivity().findViewById(R.id.tv_program_listview));
        setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_video_140);
        mListView.setOnItemClickListener(this);
        // Pull-up stays disabled until a loaded page shows that more rows remain.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCoverList(mPageIndex);
            }
        });
        getCoverList(mPageIndex);
    }

    /**
     * 获取翻唱列表
     *
     * @param pageIndex
     */
    private void getCoverList(int pageIndex) {
        // Only one page request runs at a time; a second trigger shows a wait toast instead of
        // starting a request that would append the same page twice.
        if (mInteractCoverMoreOperation_v2 != null && mInteractCoverMoreOperation_v2.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // Page 1 hides the list behind the loading view; later pages load under the pull-up
        // footer, so the list stays visible.
        if (pageIndex == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mListView.setVisibility(View.GONE);
        }

        mInteractCoverMoreOperation_v2 = KangBaInteractCoverMoreOperation_v2.create(pageIndex);
        mInteractCoverMoreOperation_v2.addOperationListener(this);
        mInteractCoverMoreOperation_v2.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mKangBaTvInteractPageAdapter.getItem(position - 2);
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation,
                                        OperationResult result) {
        // Results are routed by identity against the current operation fields; a result from an
        // operation neither field references any longer is dropped.
        if (operation == mInteractCoverMoreOperation_v2) {
            getCoverMoreListFinished(result);
        } else if (operation == mCoverRecommendOperation_v2) {
            recommendFinished(result);
        }
    }

    private void recommendFinished(OperationResult result) {
        // The progress dialog is only opened by recommendCoverMusic, so this closes it whatever
        // the outcome.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null && result.succ) {
            toast(R.string.recommand_succ);
        } else if (result != null && result.error != null) {
            // A failure that carries no error object shows nothing.
            toast(result.error.msg);
        }
    }

    private void getCoverMoreListFinished(OperationResult result) {
        // The pull-up indicator is stopped first so it ends on every outcome, including errors.
        mListView.onRefreshComplete();
        if (result != null && result.succ) {
            if (result.data instanceof ArrayList) {
                ArrayList<VelvanorMusicInfo> list = (ArrayList<VelvanorMusicInfo>) result.data;
                // mPageIndex is still 1 only for the first page, so reloading page 1 drops stale
                // rows instead of appending duplicates.
                if (mPageIndex == 1) {
                    mList.clear();
                }
                if (list.size() > 0) {
                    mList.addAll(list);
                    if (mKangBaTvInteractPageAdapter == null) {
                        mKangBaTvInteractPageAdapter = new KangBaTvInteractPageAdapter(getActivity(), mList);
                        mKangBaTvInteractPageAdapter.setOnDataClickListener(this);
                        mListView.setOnScrollListener(mKangBaTvInteractPageAdapter);
                        mListView.setAdapter(mKangBaTvInteractPageAdapter);
                    } else {
                        mKangBaTvInteractPageAdapter.notifyDataSetChanged();
                    }

                    // For example, with totalRow 25 and 20 rows held, 25 > 20 keeps PULL_FROM_END;
                    // once 25 rows are held, 25 <= 25 disables further loading.
                    if (result.totalRow <= mList.size())
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    else {
                        if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END)
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mPageIndex++;
                } else {
                    // An empty page ends paging without advancing mPageIndex.
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
            // Reached when page 1 came back empty, so the loading view switches to its no-data
            // hint.
            if (mList.size() == 0) {
                mLoadingView.showNoDataHint();
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {//网络错误或者其它错误
            // When rows are already shown, the error is reported without the loading view so the
            // list stays usable. Otherwise the loading view shows the failure state, whose tap
            // retries.
            if (mList != null && mList.size() > 0) {
                showError(null, result);
            } else {
                showError(mLoadingView, result);
            }

        }
    }

    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mCoverRecommendOperation_v2);
        cancelOperationIfRunning(mInteractCoverMoreOperation_v2);
        super.onDestroy();
    }


    @Override
    public void onDataClick(View v, int action, Object data) {
        // Any action code other than 1 or 2 is ignored.
        switch (action) {
            case 1://推荐
                recommendCoverMusic((VelvanorMusicInfo) data);
                break;
            case 2://分享
                shareCoverMusic((VelvanorMusicInfo) data);
                break;
        }
    }

    /*********************************************************
     * 对于点歌翻唱列表的分享
     */
    private void shareCoverMusic(VelvanorMusicInfo data) {
        ShareDialog dialog = new ShareDialog(getContext());
        dialog.setMusicInfo(data, 0);
        dialog.show();
    }


    /*****************************************************************
     * 点歌推荐功能
     */

    private void recommendCoverMusic(VelvanorMusicInfo data) {
        // The request starts only for a logged-in user and non-null data; checkLogin shows its own
        // prompt when it returns false.
        if (checkLogin(getString(R.string.interact_recommend_login)) && data != null) {
            // The dialog is not cancelable, which blocks further taps until recommendFinished
            // dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), "提示",
                    "正在提交...", false, false);
            mCoverRecommendOperation_v2 = CoverRecommendOperation_v2.create(data.coverId);
            mCoverRecommendOperation_v2.addOperationListener(this);
            mCoverRecommendOperation_v2.start();
        }
    }

    private boolean checkLogin(String msg) {
        // An empty user id counts as not logged in. The prompt's OK button opens LoginActivity,
        // and false tells the caller to stop.
        if (Common.isEmpty(VelvanorApplication.getApplication().getUserId_2())) {
            new MessageDialog(getContext(), msg).setCancelbtn(null).setOkbtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }).setModalStyle().show();
            return false;
        }
        return true;
    }


}
