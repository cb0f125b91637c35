/*
 * Loads a paged list of program videos into a pull-to-refresh list: the first page loads on
 * creation and each further page on a pull-up. mPageIndex is the next page to request, and it
 * advances only after a non-empty page arrives, so a failed request is retried with the same page
 * from the loading view's failure face or another pull. Pull-up stays enabled only while the
 * reported totalRow exceeds the number of items held. Clicking an item opens the video detail
 * screen with mode type 1.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.KangBaTvProgramAdapter;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaTvProgramOperation_v2;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class KangBaTvProgramHanFragment extends TabFragment implements AdapterView.OnItemClickListener, HttpOperationListener {

    private PullToRefreshListView mListView = null;
    private LoadingView mLoadingView = null;
    private VelvanorHttpOperation mProgramOperation = null;
    private ArrayList<VelvanorVideoInfo> mList = null;
    private KangBaTvProgramAdapter mBaTvProgramAdapter = null;
    /**
     * Pages start at 1; page 1 clears the list and shows the full-screen loading view.
     */
    private int mPageIndex = 1;

    public KangBaTvProgramHanFragment() {
    }

    public static KangBaTvProgramHanFragment newInstance() {
        return new KangBaTvProgramHanFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.tv_type_program_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoInfo(mPageIndex);
            }
        });
        mList = new ArrayList<>();
        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.tv_type_program_listview);
        mListView.setOnItemClickListener(this);
        // Pulling stays disabled until a loaded page shows that more rows remain.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_video);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getVideoInfo(mPageIndex);
            }
        });
        getVideoInfo(mPageIndex);
    }

    private void getVideoInfo(int pageIndex) {
        // Returning early keeps at most one page request running.
        if (mProgramOperation != null && mProgramOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // Only the first page hides the list behind the loading view; later pages keep the list
        // visible and use the pull footer.
        if (pageIndex == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mListView.setVisibility(View.GONE);
        }
        mProgramOperation = KangBaTvProgramOperation_v2.create(0, mPageIndex);
        mProgramOperation.addOperationListener(this);
        mProgramOperation.start();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_tv_program_type;
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the wrapped ListView count one header row ahead of the adapter items, so
        // position 1 is adapter item 0.
        Object item = mBaTvProgramAdapter.getItem(position - 1);
        if (item instanceof VelvanorVideoInfo) {
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("VideoInfo", (VelvanorVideoInfo) item);
            intent.putExtra("ModeType", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        if (operation == mProgramOperation) {
            getProgramListFinished(result);
        }
    }

    private void getProgramListFinished(OperationResult result) {
        // The refresh indicator is stopped whatever the outcome.
        mListView.onRefreshComplete();
        if (result != null && result.succ) {
            if (result.data instanceof ArrayList) {
                ArrayList list = (ArrayList) result.data;
                if (mPageIndex == 1) {
                    mList.clear();
                }
                if (list.size() > 0) {
                    mList.addAll(list);
                    if (mBaTvProgramAdapter == null) {
                        mBaTvProgramAdapter = new KangBaTvProgramAdapter(getActivity(), false, mList);
                        mListView.setAdapter(mBaTvProgramAdapter);
                        mListView.setOnScrollListener(mBaTvProgramAdapter);
                    } else {
                        mBaTvProgramAdapter.notifyDataSetChanged();
                    }
                    // For example, with totalRow 25, holding 20 items keeps pull-up enabled, and
                    // holding 25 disables it.
                    if (result.totalRow <= mList.size()) {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The page advances only after items are added, so an empty or failed page is
                    // requested again.
                    mPageIndex++;
                } else {
                    // An empty page ends paging even if totalRow claimed more.
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
            // A successful response that leaves nothing held shows the no-data hint.
            if (mList.size() == 0) {
                mLoadingView.showNoDataHint();
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            // When items are already shown, the error appears without the loading view; otherwise
            // the loading view shows it, and its failure face retries.
            if (mList != null && mList.size() > 0) {
                showError(null, result);
            } else {
                showError(mLoadingView, result);
            }
        }

    }

    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mProgramOperation);
        super.onDestroy();
    }
}
