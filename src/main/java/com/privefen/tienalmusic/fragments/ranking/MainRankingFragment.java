/*
 * Shows the rankings fetched over HTTP in a pull-to-refresh list and opens a ranking's detail
 * fragment on tap. Setup shows cached rankings first if there are any and then refreshes quietly;
 * otherwise it shows the loading view while fetching. Fetches start through getRankingList, which
 * allows one running operation at a time. Results come back to onHttpOperationFinished and are
 * shown by setRankingInfoList, which fills the title-plus-entries list the adapter reads. The
 * running operation is cancelled in onDestroy.
 */
package com.privefen.tienalmusic.fragments.ranking;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.RankingListAdapter;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.data.RankingBaseInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.ranking.RankingInfoListOperation;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class MainRankingFragment extends TabFragment implements AdapterView.OnItemClickListener,
        HttpOperationListener {
    private PullToRefreshListView mListView = null;
    private LoadingView mLoadingView = null;
    private RankingListAdapter mRankingListAdapter = null;
    /**
     * Backing list shared with the adapter: a title string at index 0 followed by RankingBaseInfo
     * entries; once created it is cleared and refilled in place, never replaced.
     */
    private ArrayList<Object> mRankingList = null;
    /**
     * The latest fetch; compared by identity in onHttpOperationFinished and cancelled in
     * onDestroy.
     */
    private VelvanorHttpOperation mRankingInfoListOperation = null;

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through the activity rather than the fragment's root view.
        mListView = (PullToRefreshListView)getActivity().findViewById(R.id.ranking_listview);
        mLoadingView = (LoadingView)getActivity().findViewById(R.id.ranking_loadingview);

        Drawable divider = getResources().getDrawable(R.drawable.t);
        mListView.getRefreshableView().setDivider(divider);
        mListView.getRefreshableView().setDividerHeight(VelvanorApplication.getMainPadding());
        // Tapping the failure face retries with the full loading view shown.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRankingList(true);
            }
        });
        mListView.setOnItemClickListener(this);

        // Only pulling down from the top refreshes; the pull-up callback is left empty, and a pull
        // refresh keeps the current list visible.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRankingList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        getRankingListFromCache();
    }

    private void getRankingListFromCache() {
        // With a non-empty cache the cached rankings are shown at once and refreshed without
        // hiding the list; with no cache or an empty one the loading view covers the list until
        // the fetch ends.
        ArrayList<RankingBaseInfo> list = CacheUtils.getMainRankCache();
        if (list != null && list.size() > 0) {
            setRankingInfoList(list);
            getRankingList(false);
        } else {
            getRankingList(true);
        }
    }

    private void getRankingList(boolean loading) {
        // While a fetch is still running a new request is dropped; a pull made meanwhile is ended
        // by that fetch's onRefreshComplete.
        if (mRankingInfoListOperation != null && mRankingInfoListOperation.isRunning()) {
            return;
        }
        mRankingInfoListOperation = RankingInfoListOperation.create();
        mRankingInfoListOperation.addOperationListener(this);
        mRankingInfoListOperation.start();
        // Only when loading is true does the list hide behind the loading view; setRankingInfoList
        // shows it again on success.
        if (loading) {
            mLoadingView.showLoading();
            mLoadingView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mRankingInfoListOperation);
        super.onDestroy();
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is a header on the refreshable list, so positions shift by one; index 0 of
        // mRankingList is the title string, which the instanceof check skips. E.g. position 2 maps
        // to mRankingList[1], the first ranking.
        if (position > 0) {
            Object obj = mRankingList.get(position - 1);
            if (obj instanceof RankingBaseInfo) {
                String rankingId = ((RankingBaseInfo)obj).id;
                launchRankingFragment(rankingId);
            }
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation oper, OperationResult result) {
        // Only the result of the current operation is handled.
        if (oper == mRankingInfoListOperation) {
            onRankingInfoListFinished(result);
        }
    }

    private void onRankingInfoListFinished(OperationResult result) {
        // The pull indicator is stopped whatever the result.
        mListView.onRefreshComplete();
        if (result != null && result.succ) {
            if (result.data instanceof ArrayList) {
                setRankingInfoList((ArrayList)result.data);
            }
        } else {
            // With rankings already on screen the error is shown without the loading view so the
            // list stays; otherwise the loading view shows it in place of the list.
            if (mRankingList != null) {
                showError(null, result);
            } else {
                showError(mLoadingView, result);
            }
        }
    }

    private void setRankingInfoList(ArrayList<RankingBaseInfo> list) {
        // An empty result leaves the current list untouched. For 5 rankings the list becomes 6
        // items: the title, then the 5 entries.
        if (list.size() > 0) {
            if (mRankingList == null) {
                mRankingList = new ArrayList<Object>();
            } else {
                mRankingList.clear();
            }
            mRankingList.add(getString(R.string.velvanor_ranking_title));
            mRankingList.addAll(list);

            // The adapter is created and bound once and also becomes the scroll listener; later
            // calls only notify it, because it holds the same list object.
            if (mRankingListAdapter == null) {
                mRankingListAdapter = new RankingListAdapter(getActivity(), mRankingList, true);
                mListView.setAdapter(mRankingListAdapter);
                mListView.setOnScrollListener(mRankingListAdapter);
            } else {
                mRankingListAdapter.notifyDataSetChanged();
            }
            mLoadingView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // The no-data hint appears only if no rankings were ever shown.
        if (mRankingList == null || mRankingList.size() == 0) {
            mLoadingView.showNoDataHint();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void launchRankingFragment(String id) {
        launchFragment(RankingFragment.newInstance(id), "RankingFragment");
    }

    @Override
    public boolean isMobclickAgent() {
        return true;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_ranking;
    }

}
