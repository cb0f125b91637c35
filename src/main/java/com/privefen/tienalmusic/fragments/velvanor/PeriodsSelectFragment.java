/*
 * Loads a paged list of PeriodsInfo into a pull-to-refresh list, fetching the next page when the
 * user pulls up from the end. getPeriodsInfo starts a VelvanorPeriodsOperation for mPage, refusing
 * to start while one is running; its result comes back through onHttpOperationFinished to
 * getPeriodsFinished. That method appends the rows, builds the adapter once, chooses the pull mode
 * from the server's total row count and advances mPage only after a non-empty page. The loading
 * view covers the list on first load, on empty data and on failure.
 */
package com.privefen.tienalmusic.fragments.velvanor;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.VelvanorPeriodsListAdapter;
import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.velvanor.VelvanorPeriodsOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class PeriodsSelectFragment extends TitleFragment implements HttpOperationListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnDataClickListener {
    private PullToRefreshListView mListView = null;
    private LoadingView mLoadingView = null;
    private ArrayList<PeriodsInfo> mList = null;
    private VelvanorPeriodsListAdapter mPeriodsListAdapter = null;
    private VelvanorPeriodsOperation mPeriodsOperation = null;
    /**
     * Next page to request; it advances only after a non-empty page arrives, so retries ask for
     * the same page.
     */
    private int mPage = 1;
    private String mType = null;

    public static PeriodsSelectFragment newInstance() {
        return new PeriodsSelectFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.velvanor_periods_listview);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down does nothing here; only pull-up loads, using the page after the last
                // one received.
                getPeriodsInfo(mPage);
            }
        });
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.velvanor_periods_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after a failure reuses mPage, which a failed request never changes.
                getPeriodsInfo(mPage);
            }
        });
        mList = new ArrayList<PeriodsInfo>();
        mListView.setOnItemClickListener(this);
        getPeriodsInfo(mPage);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.activity_velvanor_periods;
    }

    private void getPeriodsInfo(int page) {
        // Unlike paging, the running check applies to every page, page 1 included.
        if (mPeriodsOperation != null && mPeriodsOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // Page 1 hides the list behind the loading view until the first rows arrive.
        if (page == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mListView.setVisibility(View.GONE);
        }
        mPeriodsOperation = VelvanorPeriodsOperation.create(page);
        mPeriodsOperation.addOperationListener(this);
        mPeriodsOperation.start();
    }

    @Override
    public void onDataClick(View v, int action, Object data) {
    }

    private void getPeriodsFinished(OperationResult result) {
        // Ends the pull animation first so the list is not left refreshing on any outcome.
        mListView.onRefreshComplete();
        if (result != null) {
            if (result.succ) {
                if (result.data instanceof ArrayList<?>) {
                    @SuppressWarnings("unchecked")
                    ArrayList<PeriodsInfo> list = (ArrayList<PeriodsInfo>) result.data;
                    // mPage is still 1 only before the first non-empty page, so this clears stale
                    // rows on a fresh load.
                    if (mPage == 1) {
                        mList.clear();
                    }
                    if (list.size() > 0) {
                        mList.addAll(list);
                        if (mPeriodsListAdapter == null) {
                            // The adapter is built on the first non-empty page and keeps mList, so
                            // later pages only need notifyDataSetChanged; it also takes the scroll
                            // events.
                            mPeriodsListAdapter = new VelvanorPeriodsListAdapter(getActivity(),
                                    mList);
                            mListView.setAdapter(mPeriodsListAdapter);
                            mListView.setOnScrollListener(mPeriodsListAdapter);
                            mPeriodsListAdapter.setOnDataClickListener(this);
                        } else {
                            mPeriodsListAdapter.notifyDataSetChanged();
                        }
                        // Pull-up stays on while rows remain: with totalRow 25 and 20 rows held
                        // the mode is PULL_FROM_END, and at 25 or more it is disabled.
                        if (result.totalRow <= mList.size()) {
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mPage++;
                    } else {
                        // An empty page also disables pull-up, since no further page is expected.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                }
                // Reached on any success, so a first load with no rows shows the no-data hint
                // instead of a blank screen.
                if (mList.size() == 0) {
                    mLoadingView.showNoDataHint();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            } else {
                // The server's message is shown on the failure face and as a toast; without one
                // the unknown-error text is used for both.
                if (result.error != null) {
                    mLoadingView.showFailureFace(result.error.msg);
                    Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
                } else {
                    mLoadingView.showFailureFace(R.string.unknown_error);
                    VelvanorToast.makeText(getActivity(), R.string.unknown_error);
                }
            }
        } else {
            mLoadingView.showFailureFace(R.string.unknown_error);
            VelvanorToast.makeText(getActivity(), R.string.unknown_error);
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Only the current operation's result is handled; anything else is ignored.
        if (operation == mPeriodsOperation) {
            getPeriodsFinished(result);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request before teardown so its result does not reach a destroyed
        // fragment.
        mPeriodsOperation.cancel();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
