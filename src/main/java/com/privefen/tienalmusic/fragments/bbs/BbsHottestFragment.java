/*
 * Shows a paged list of forum posts fetched with BbsListOperation, passing 0 as its first
 * argument, inside a pull-to-refresh list. Pulling down reloads from page 1 and pulling up fetches
 * mPage; a non-empty page advances mPage and sets which pull directions stay enabled. Tapping a
 * row opens the reply screen for a result, and a RESULT_OK raises that post's reply count in
 * place. A data click from the adapter starts a BbsUpOperation, whose success raises the up count.
 * Both operations report to onHttpOperationFinished, which routes by sender, and onDestroy cancels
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
 * 论坛下最热fragment
 */
public class BbsHottestFragment extends TabFragment implements AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {
    private PullToRefreshListView mListView;
    private List<BbsInfo> mList;
    /**
     * Next page to request: reset to 1 for a reload and incremented only after a page that brought
     * items.
     */
    private int mPage = 1;
    private BbsListAdapter mBbsListAdapter;
    private BbsListOperation mBbsListOperation;
    private LoadingView mLoadingView;
    /**
     * Post most recently opened, so onActivityResult updates the same object the adapter shows.
     */
    private BbsInfo mBbsInfo;
    private BbsUpOperation mBbsUpOperation = null;
    
    /**
     * Request code that marks results returned from the reply screen.
     */
    private final int REFRESH = 1911;
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_bbs_hottest;
    }
    
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through the hosting activity rather than this fragment's root view.
        mListView = (PullToRefreshListView) getActivity().findViewById(R.id.bbs_hottest_listview);
        Drawable drawable = getResources().getDrawable(R.drawable.t);
        mListView.getRefreshableView().setDivider(drawable);
        // Divider height is twice the dp5 dimension, truncated to whole pixels.
        mListView.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.dp5) * 2);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting mPage first makes the result handler clear the old rows before adding
                // page 1.
                mPage = 1;
                getBbsInfo(mPage);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPage already points one past the last loaded page, so no increment is needed
                // here.
                getBbsInfo(mPage);
            }
        });
        mLoadingView = (LoadingView) getActivity().findViewById(R.id.bbs_hottest_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBbsInfo(mPage);
            }
        });
        mList = new ArrayList<BbsInfo>();
        mListView.setOnItemClickListener(this);
        showLoading();
        getBbsInfo(mPage);
    }

    private void getBbsInfo(int page) {
        // Only one list request runs at a time; a second call only shows a wait toast and is
        // dropped.
        if(mBbsListOperation != null && mBbsListOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // The first argument is 0 here, while the newest tab passes 1.
        mBbsListOperation = BbsListOperation.create(0, page);
        mBbsListOperation.addOperationListener(this);
        mBbsListOperation.start();
    }
    
    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
    }
    
    @Override
    public void onHttpOperationFinished(BaseHttpOperation sender, OperationResult opResult) {
        // Routing is by identity, so the result of an operation that has since been replaced by a
        // newer one matches neither field and is ignored.
        if(sender == mBbsListOperation) {
            getBbsInfoFinished(opResult);
        } else if(sender == mBbsUpOperation) {
            discussUpFinished(opResult, (BbsInfo)mBbsUpOperation.getObject());
        }
    }
    
    private void getBbsInfoFinished(OperationResult opResult) {
        // The pull indicator is closed before the outcome is examined, so it stops on failure too.
        mListView.onRefreshComplete();
        
        if (opResult != null) {
            if (opResult.succ) {
                if(opResult.data instanceof ArrayList<?>) {
                    ArrayList<BbsInfo> list = (ArrayList<BbsInfo>)opResult.data;
                    // A first-page result replaces the list instead of appending to it.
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
                        // With totalRow 25 and 20 rows loaded, mode becomes BOTH so pulling up
                        // fetches more; once 25 rows are loaded only pull-down remains.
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
                        // An empty page turns both pulls off, and mPage stays where it was.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                // Reached also when data is not a list, so an empty list still shows the no-data
                // hint.
                if(mList.size() == 0) {
                    mLoadingView.showNoDataHint();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            } else {
                if(opResult.error != null) {
                    mLoadingView.showFailureFace(opResult.error.msg);
                    Toast.makeText(getActivity(), opResult.error.msg, Toast.LENGTH_SHORT).show();
                } else {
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
        // The adapter's item, not a copy, is kept so the reply count change shows on the row.
        mBbsInfo = (BbsInfo) mBbsListAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), BbsReplyActivity.class);
        intent.putExtra("BbsInfo", mBbsInfo);
        startActivityForResult(intent, REFRESH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REFRESH && resultCode == Activity.RESULT_OK) {
            // The reply count is bumped locally rather than reloading the page.
            mBbsInfo.replyNum++;
            mBbsListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDataClick(View v, int position, Object data) {
        if(data instanceof BbsInfo) {
            BbsInfo itemInfo = (BbsInfo)data;
            // The post is attached to the operation so the finish handler knows which row to
            // update.
            mBbsUpOperation = BbsUpOperation.create(itemInfo.id);
            mBbsUpOperation.addOperationListener(this);
            mBbsUpOperation.setObject(itemInfo);
            mBbsUpOperation.start();
        }
    }
    
    private void discussUpFinished(OperationResult opResult, BbsInfo itemInfo) {
        if(opResult != null && opResult.succ) {
            // The up count is raised locally; the list is not refetched.
            ++itemInfo.upNum;
            mBbsListAdapter.notifyDataSetChanged();
        } else if(opResult != null && opResult.error != null) {
            velvanorToast(opResult.error.msg);
        } else {
            VelvanorToast.makeText(getActivity(), R.string.unknown_error);
        }
    }
    
    /**
     * Public reload: back to page 1 with the loading view; the busy check in getBbsInfo still
     * applies.
     */
    public void refresh() {
        mPage = 1;
        showLoading();
        getBbsInfo(mPage);
    }
    
    @Override
    public void onDestroy() {
        // Both operations are cancelled so no callback reaches this fragment after it is
        // destroyed.
        BaseHttpOperation.cancelIfRunning(mBbsListOperation);
        BaseHttpOperation.cancelIfRunning(mBbsUpOperation);
        super.onDestroy();
    }
}
