/*
 * Shows a ranking list for the live event opened in the hosting detail activity. It reloads on
 * first creation, on pull-down and each time the tab is selected. Each load builds a new
 * RankingListOperation, whose answer returns through onHttpOperationFinished to getDataFinished. A
 * non-empty answer replaces mList as a whole, and the adapter is created once around it.
 */
package com.privefen.tienalmusic.fragments.living;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LivingActivitiesDetailActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.LivingRankingListAdapter;
import com.privefen.tienalmusic.data.LivingRankingInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.VelvanorFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.living.RankingListOperation;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

/**
 * <br/>类描述:直播排行榜页面
 */
public class RankingTabFragment extends TabFragment implements
        HttpOperationListener {

    // view
    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;

    // data
    private RankingListOperation mRankingListOperation;

    /**
     * Created up front and reused; the adapter holds this same list, so it is cleared and refilled
     * rather than replaced.
     */
    private ArrayList<LivingRankingInfo> mList = new ArrayList<LivingRankingInfo>();
    private LivingRankingListAdapter mAdapter;

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.ranking_tab_loadingview);
        // Retry only reissues the request; unlike the pull-down path, it does not cancel a running
        // one.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });
        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.ranking_tab_listview);
        mListView.setShowIndicator(false);
        // Only pull-down is enabled, so the empty onPullUpToRefresh below is not triggered by the
        // list.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cancels the running request before starting another so the earlier one does not
                // keep running.
                VelvanorFragment.cancelOperationIfRunning(mRankingListOperation);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });
        getData();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_ranking_tab;
    }

    @Override
    public void onDestroy() {
        // Cancels any running ranking request so it does not keep running after destroy.
        BaseHttpOperation.cancelIfRunning(mRankingListOperation);
        super.onDestroy();
    }

    private void getData() {
        // The host must be LivingActivitiesDetailActivity with mInfo set, since its id is read for
        // every request; the first argument is a fixed value passed as a string.
        mRankingListOperation = RankingListOperation.create(String.valueOf(37),
                String.valueOf(((LivingActivitiesDetailActivity)getActivity()).mInfo.id));
        mRankingListOperation.addOperationListener(this);
        mRankingListOperation.start();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // The identity check drops answers from requests that a newer getData call has replaced.
        if (operation == mRankingListOperation) {
            getDataFinished(result);
        }
    }

    private void getDataFinished(OperationResult result) {
        mListView.onRefreshComplete();
        // Loading is hidden on any outcome; failures and empty answers leave the previous rows in
        // place with no error shown.
        mLoadingView.hideLoading();
        if (result != null && result.succ) {
            if (result.data instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<LivingRankingInfo> datas = (ArrayList<LivingRankingInfo>) result.data;
                if (datas != null && datas.size() > 0) {
                    mList.clear();
                    mList.addAll(datas);
                    if (mAdapter == null) {
                        mAdapter = new LivingRankingListAdapter(getActivity(), mList);
                        mListView.setAdapter(mAdapter);
                        mListView.setOnScrollListener(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected() {
        // Reloads every time the tab is picked, even when rows are already shown.
        getData();
    }
}
