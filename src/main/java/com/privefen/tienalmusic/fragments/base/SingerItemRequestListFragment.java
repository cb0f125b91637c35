/*
 * Shows a paged list of singers in a PullScrollListView, asking the inherited request helper for
 * pages and appending each successful result to mSingerList. Creation arguments set the request
 * action, the starting load-more mode, whether the adapter shows singer type, and whether the
 * first page loads at creation or waits for onTabSelected. Every request sets mHasInitData, so
 * selecting the tab does not send a second request while one was already made. requestFinished
 * builds the adapter on the first data, shows a no-data or failure face when needed and sets
 * load-more mode from hasMore. Tapping a row opens that singer's fragment, and tapping the failure
 * face retries.
 */
package com.privefen.tienalmusic.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SingerListAdapter;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.fragments.singer.SingerFragment;
import com.privefen.tienalmusic.http.ErrorMsg;
import com.privefen.tienalmusic.pulltozoomview.PullScrollListView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class SingerItemRequestListFragment extends RequestListFragment<VelvanorSingerInfo> implements AbsListView.OnScrollListener {

    private static final String ARG_ACTION = "Action";
    private static final String ARG_INIT_DATA = "InitData";
    private static final String ARG_LOAD_MORE = "loadmore";
    private static final String ARG_SINGER_TYPE = "singer_type";

    /**
     * Defaults to false here, so unless the argument says otherwise the first page waits for tab
     * selection.
     */
    private boolean mIsInitDataOnCreate = false;
    private boolean mHasInitData = false;

    private PullScrollListView mListView = null;
    private LoadingView mLoadingView = null;

    private SingerListAdapter mSingerListAdapter = null;
    private ArrayList<VelvanorSingerInfo> mSingerList = null;

    private boolean mShowSingerType = false;

    /**
     * The action is stored through setAction and used for every page request; loadMore only sets
     * the starting mode, which requestFinished later replaces with hasMore.
     */
    public static SingerItemRequestListFragment newInstance(int action, boolean initDataOnCreate, boolean loadMore, boolean showSingerType) {
        SingerItemRequestListFragment fragment = new SingerItemRequestListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION, action);
        args.putBoolean(ARG_INIT_DATA, initDataOnCreate);
        args.putBoolean(ARG_LOAD_MORE, loadMore);
        args.putBoolean(ARG_SINGER_TYPE, showSingerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_video_item_list;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        initFirstActivityCreated(savedInstanceState);
    }

    public void initFirstActivityCreated(Bundle savedInstanceState) {
        // Creating the list here lets requestFinished and the click handler use mSingerList
        // without null checks, so this must run before any result arrives.
        mSingerList = new ArrayList<VelvanorSingerInfo>();
        boolean isLoadMoreMode = false;
        if (getArguments() != null) {
            setAction(getArguments().getInt(ARG_ACTION, 0));
            isLoadMoreMode = getArguments().getBoolean(ARG_LOAD_MORE, false);
            mShowSingerType = getArguments().getBoolean(ARG_SINGER_TYPE, false);
            mIsInitDataOnCreate = getArguments().getBoolean(ARG_INIT_DATA, false);
        }
        mListView = (PullScrollListView) getRootView().findViewById(R.id.video_item_list_listview);
        mListView.setLoadMoreMode(isLoadMoreMode);
        // The list stays hidden until requestFinished has rows to show.
        mListView.setVisibility(View.GONE);
        setListDivider(mListView, R.drawable.list_divider_singer);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly to mSingerList indices; any out of range position is
                // ignored.
                if (position >= 0 && position < mSingerList.size()) {
                    launchFragment(SingerFragment.newInstance(mSingerList.get(position)), "SingerFragment");
                }
            }
        });
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.video_item_list_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner and requests the next page with whatever page index the
                // failed request left.
                mLoadingView.showLoading();
                requestNextPage();
            }
        });

        // The !mHasInitData check stops a second first load if this method runs again after data
        // was requested.
        if (!mHasInitData && mIsInitDataOnCreate && mOnRequestDataHelper != null) {
            mHasInitData = true;
            requestNextPage();
        }
    }

    private void requestNextPage() {
        if (mOnRequestDataHelper != null) {
            // Marked before the request is sent, so onTabSelected does not send a duplicate while
            // the first request is still pending.
            mHasInitData = true;
            mOnRequestDataHelper.requestNextPage(getAction());
        }
    }

    @Override
    public void onTabSelected() {
        if (mListView != null) {
            // The list's top state is reset on every selection, even when nothing is requested.
            mListView.resetTopState();
        }
        if (!mIsInitDataOnCreate && !mHasInitData) {
            requestNextPage();
        }
    }

    @Override
    public void refreshAllData(int action) {
        clearAllDataAndShowLoading();
        requestNextPage();
    }

    @Override
    public void clearAllDataAndShowLoading() {
        if (!isAdded()) {
            return;
        }
        if (mSingerList != null) {
            mSingerList.clear();
        }
        // Clearing both flags means that, if no request follows, the next onTabSelected loads the
        // first page again; refreshAllData sends one straight away, which sets mHasInitData again.
        mHasInitData = false;
        mIsInitDataOnCreate = false;
        mSingerListAdapter = null;
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
        setNextPageIndex(1);
    }

    /**
     * Lets the caller mark the list as loaded so tab selection sends no request.
     */
    @Override
    public void initDataNotice() {
        mHasInitData = true;
    }

    @Override
    public void requestFinished(int action, ErrorMsg error, int total, ArrayList<VelvanorSingerInfo> dataList, boolean hasMore) {
        if (!isAdded()) {
            return;
        }
        // Ends the load-more indicator on both success and failure.
        mListView.loadMoreCompleted();
        if (error == null) {
            mHasInitData = true;
            if (dataList != null) {
                mSingerList.addAll(dataList);
                if (mSingerListAdapter == null) {
                    mSingerListAdapter = new SingerListAdapter(getActivity(), mSingerList);
                    mSingerListAdapter.setShowType(mShowSingerType);
                    mListView.setAdapter(mSingerListAdapter);
                    // This fragment receives the list's scroll events only once the adapter exists
                    // and forwards them to it.
                    mListView.setOnPullScrollListener(this);
                } else {
                    mSingerListAdapter.notifyDataSetChanged();
                }
            }
            if (mSingerList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                // With no rows the message depends on searchType: 1 gives the speech no-data hint,
                // any other value the search no-data text.
                mLoadingView.showFailureFace(searchType == 1 ? R.string.speech_no_data_hint : R.string.search_no_data);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
            }
            // Load-more stays on only while the server reports more pages.
            mListView.setLoadMoreMode(hasMore);
        } else {
            mLoadingView.showFailureFace(error.msg);
            VelvanorToast.makeText(getActivity(), error.msg + "[" + error.code + "]");
        }
    }

    @Override
    public void setDataList(ArrayList<VelvanorSingerInfo> dataList) {

    }

    @Override
    public PullScrollListView getPullScrollListView() {
        return mListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mSingerListAdapter != null) {
            mSingerListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mSingerListAdapter != null) {
            mSingerListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void notifyAdapterDataChanged() {
        if (mSingerListAdapter != null) {
            mSingerListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ArrayList<VelvanorSingerInfo> getDataList() {
        return mSingerList;
    }

    /**
     * Stays 0 unless the caller sets it, and it must be set before the results arrive to choose
     * the empty-list message.
     */
    private int searchType = 0;
    
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
