/*
 * Shows a paged list of forum posts fetched with BbsListOperation, passing 1 as its first
 * argument, in a pull-to-refresh list that starts with both pull directions on. mPage is the next
 * page to fetch: pull-down resets it to 1 and each non-empty page moves it on, and the result
 * handler then decides which pulls stay enabled. Row taps open the reply screen for a result that
 * bumps the reply count. Data clicks from the adapter start a BbsUpOperation that bumps the up
 * count. onHttpOperationFinished tells the two operations apart by identity, and onDestroy cancels
 * both.
 */
package com.privefen.tienalmusic.fragments.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.BbsReplyActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.BbsListAdapter;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.bbs.BbsListOperation;
import com.privefen.tienalmusic.http.operation.bbs.BbsUpOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛最新fragment
 */
public class BbsNewestFragment extends TabFragment implements HttpOperationListener, AdapterView.OnItemClickListener, OnDataClickListener {
    private PullToRefreshListView mListView;
    private List<BbsInfo> mList;
    /**
     * Starts at 1; advanced only after a page that returned items, reset to 1 by pull-down and
     * refresh.
     */
    private int mPage = 1;
    private BbsListAdapter mBbsListAdapter;
    private BbsListOperation mBbsListOperation;
    private LoadingView mLoadingView;
    /**
     * Last post opened from the list, updated in place when the reply screen returns RESULT_OK.
     */
    private BbsInfo mBbsInfo;
    private BbsUpOperation mBbsUpOperation = null;
    
    /**
     * Request code used to recognise the reply screen's result in onActivityResult.
     */
    private final int REFRESH = 1911;
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_bbs_newest;
    }
    
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Both views come from the activity's view tree, not from this fragment's root view.
        mListView = (PullToRefreshListView) getActivity().findViewById(R.id.bbs_newest_listview);
        Drawable drawable = getResources().getDrawable(R.drawable.t);
        mListView.getRefreshableView().setDivider(drawable);
        mListView.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.dp5) * 2);
        // Both directions are enabled before any data arrives; getBbsInfoFinished narrows them
        // later.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With mPage at 1 the next result clears the existing rows before adding the new
                // ones.
                mPage = 1;
                getBbsInfo(mPage);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page after the last one loaded, since mPage was advanced on the
                // previous success.
                getBbsInfo(mPage);
            }
        });
        mLoadingView = (LoadingView) getActivity().findViewById(R.id.bbs_newest_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after a failure requests the same page again, because failures leave
                // mPage untouched.
                getBbsInfo(mPage);
            }
        });
        mList = new ArrayList<BbsInfo>();
        mListView.setOnItemClickListener(this);
        showLoading();
        getBbsInfo(mPage);
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
    }

    private void getBbsInfo(int page) {
        // A list request still running blocks a new one; the user sees a wait toast and nothing is
        // queued.
        if(mBbsListOperation != null && mBbsListOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // Differs from the hottest tab only in this first argument, 1 instead of 0.
        mBbsListOperation = BbsListOperation.create(1, page);
        mBbsListOperation.addOperationListener(this);
        mBbsListOperation.start();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation sender, OperationResult opResult) {
        // A result from an operation that is no longer referenced by either field falls through
        // and is ignored.
        if(sender == mBbsListOperation) {
            getBbsInfoFinished(opResult);
        } else if(sender == mBbsUpOperation) {
            discussUpFinished(opResult, (BbsInfo)mBbsUpOperation.getObject());
        }
    }

    private void getBbsInfoFinished(OperationResult opResult) {
        // The refresh indicator stops whatever the outcome.
        mListView.onRefreshComplete();
        
        if (opResult != null) {
            if (opResult.succ) {
                if(opResult.data instanceof ArrayList<?>) {
                    ArrayList<BbsInfo> list = (ArrayList<BbsInfo>)opResult.data;
                    // Page 1 replaces everything; the notify keeps an existing adapter in step
                    // with the cleared list.
                    if(mPage == 1) {
                        mList.clear();
                        if(mBbsListAdapter != null) mBbsListAdapter.notifyDataSetChanged();
                    }
                    if(list.size() > 0) {
                        mList.addAll(list);
                        if(mBbsListAdapter == null) {
                            mBbsListAdapter = new BbsListAdapter(getActivity(), false, mList);
                            mListView.setAdapter(mBbsListAdapter);
                            mListView.setOnScrollListener(mBbsListAdapter);
                            mBbsListAdapter.setOnDataClickListener(this);
                        } else {
                            mBbsListAdapter.notifyDataSetChanged();
                        }
                        // Example: totalRow 40 with 40 rows loaded leaves only pull-down; 30 of 40
                        // keeps BOTH so the next page can be pulled.
                        if(opResult.totalRow <= mList.size()) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            if(mListView.getMode() != PullToRefreshBase.Mode.BOTH) {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        ++mPage;
                    } else {
                        // A page with no items disables pulling entirely, including pull-down.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                // Also covers a successful result whose data is not a list, leaving the no-data
                // hint when nothing is loaded.
                if(mList.size() == 0) {
                    mLoadingView.showNoDataHint();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            } else {
                if(opResult.error != null) {
                    mLoadingView.showFailureFace(opResult.error.msg);
                    Toast.makeText(getActivity(), opResult.error.msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Without an error object the failure face still appears, with a generic
                    // message.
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
    public void onTabSelected() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's own object is kept so the change made on return shows in the row.
        mBbsInfo = (BbsInfo) mBbsListAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), BbsReplyActivity.class);
        intent.putExtra("BbsInfo", mBbsInfo);
        startActivityForResult(intent, REFRESH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REFRESH && resultCode == Activity.RESULT_OK) {
            // The reply count is raised locally instead of reloading the list.
            mBbsInfo.replyNum++;
            mBbsListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDataClick(View v, int position, Object data) {
        if(data instanceof BbsInfo) {
            BbsInfo itemInfo = (BbsInfo)data;
            // Every click starts a new operation and overwrites the field, so only the latest
            // one's result is handled.
            mBbsUpOperation = BbsUpOperation.create(itemInfo.id);
            mBbsUpOperation.addOperationListener(this);
            // The clicked post travels with the operation and is read back when it finishes.
            mBbsUpOperation.setObject(itemInfo);
            mBbsUpOperation.start();
        }
    }

    private void discussUpFinished(OperationResult opResult, BbsInfo itemInfo) {
        if(opResult != null && opResult.succ) {
            // Success raises the up count on the stored post and redraws the list.
            ++itemInfo.upNum;
            mBbsListAdapter.notifyDataSetChanged();
        } else if(opResult != null && opResult.error != null) {
            velvanorToast(opResult.error.msg);
        } else {
            VelvanorToast.makeText(getActivity(), R.string.unknown_error);
        }
    }
    
    /**
     * Public reload that shows the loading view and restarts from page 1; a running request still
     * blocks it.
     */
    public void refresh() {
        mPage = 1;
        showLoading();
        getBbsInfo(mPage);
    }
    
    @Override
    public void onDestroy() {
        // Pending operations are cancelled so their listeners do not fire on a destroyed fragment.
        BaseHttpOperation.cancelIfRunning(mBbsUpOperation);
        BaseHttpOperation.cancelIfRunning(mBbsListOperation);
        super.onDestroy();
    }
}
