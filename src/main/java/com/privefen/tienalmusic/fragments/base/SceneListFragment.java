/*
 * Shows a paged list of scenes in a pull-to-refresh list, asking the inherited request helper for
 * each page and appending every successful result. The first page is requested either in
 * onFirstActivityCreated or, if the creation argument turns that off, on the first onTabSelected,
 * and mHasInitData keeps tab selection from requesting it twice. requestFinished builds the
 * adapter on the first data, updates the total-count label and enables pull-up loading only while
 * the server reports more pages. setDataList instead replaces the whole list and turns paging off,
 * and tapping a row opens that scene's detail fragment.
 */
package com.privefen.tienalmusic.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SceneListAdapter;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.fragments.scene.SceneDetailFragment;
import com.privefen.tienalmusic.http.ErrorMsg;
import com.privefen.tienalmusic.pulltozoomview.PullScrollListView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class SceneListFragment extends RequestListFragment<SceneTrackList> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private SceneListAdapter mSceneListAdapter = null;
    private ArrayList<SceneTrackList> mSceneList = null;

    private PullToRefreshListView mListView = null;
    private LoadingView mLoadingView = null;
    /**
     * Defaults to true and is overwritten from the "IsInitDataOnCreate" argument, which also
     * defaults to true when missing.
     */
    private boolean mIsInitDataOnCreate = true;
    /**
     * Set when the first page is requested on creation or when any request succeeds; onTabSelected
     * checks it so a deferred first load happens only once.
     */
    private boolean mHasInitData = false;

    private TextView mInfoTextView = null;

    /**
     * The flag is read back in onFirstActivityCreated; passing false defers the first request
     * until onTabSelected.
     */
    public static SceneListFragment newInstance(boolean initDataOnCreate) {
        SceneListFragment fragment = new SceneListFragment();
        Bundle args = new Bundle();
        args.putBoolean("IsInitDataOnCreate", initDataOnCreate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_scene_list;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mIsInitDataOnCreate = getArguments().getBoolean("IsInitDataOnCreate", true);
        }
        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.scene_list_listview);
        mListView.setOnItemClickListener(this);
        // Pulling down does nothing; only pulling up at the end of the list loads the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestNextPage();
            }

        });
        mListView.setOnScrollListener(this);
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.scene_list_loadingview);
        mInfoTextView = (TextView) getRootView().findViewById(R.id.scene_list_info_tv);

        // Without a helper no request is sent and mHasInitData stays false.
        if (mIsInitDataOnCreate && mOnRequestDataHelper != null) {
            mHasInitData = true;
            requestNextPage();
        }
    }

    private void requestNextPage() {
        if (mOnRequestDataHelper != null) {
            mOnRequestDataHelper.requestNextPage(getAction());
        }
    }

    @Override
    public void onTabSelected() {
        if (!mIsInitDataOnCreate && !mHasInitData) {
            mHasInitData = true;
            requestNextPage();
        }
    }

    @Override
    public void clearAllDataAndShowLoading() {
        // Returns early while detached, because the views and getString in setSceneListNum need
        // the fragment attached to an activity.
        if (!isAdded()) {
            return;
        }
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        // Dropping the adapter makes the next successful requestFinished create a fresh one and
        // set it on the list.
        mSceneListAdapter = null;
        if (mSceneList != null) {
            mSceneList.clear();
        }
        setSceneListNum(0);
        // Resets paging so the following request starts again from page 1.
        setNextPageIndex(1);
    }

    @Override
    public ArrayList<SceneTrackList> getDataList() {
        return mSceneList;
    }

    @Override
    public void notifyAdapterDataChanged() {
        if (mSceneListAdapter != null) {
            mSceneListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshAllData(int action) {
        clearAllDataAndShowLoading();
        requestNextPage();
    }

    @Override
    public void requestFinished(int action, ErrorMsg error, int total, ArrayList<SceneTrackList> sceneList, boolean hasMore) {
        // The request callback can arrive after the fragment is detached, when views and
        // getActivity() are no longer usable.
        if (!isAdded()) {
            return;
        }
        // Stops the pull-up indicator on both success and failure.
        mListView.onRefreshComplete();
        if (error == null) {
            mHasInitData = true;
            if (sceneList != null) {
                if (mSceneList == null) {
                    mSceneList = new ArrayList<SceneTrackList>();
                }
                mSceneList.addAll(sceneList);
                if (mSceneListAdapter == null) {
                    mSceneListAdapter = new SceneListAdapter(getActivity(), mSceneList, 1);
                    mListView.setAdapter(mSceneListAdapter);
                } else {
                    mSceneListAdapter.notifyDataSetChanged();
                }
            }
            // Shows the server's total, not the loaded count: with total 42 and 20 rows loaded the
            // label still shows 42.
            setSceneListNum(total);
            if (mSceneList == null || mSceneList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoDataHint();
            } else {
                mListView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
            }
            // When hasMore is false, pulling is disabled so no further pages can be requested.
            mListView.setMode(hasMore ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
        } else {
            // On failure the rows already loaded are kept; only the loading view shows the message
            // and a toast adds the error code.
            mLoadingView.showFailureFace(error.msg);
            VelvanorToast.makeText(getActivity(), error.msg + "[" + error.code + "]");
        }
    }

    private void setSceneListNum(int num) {
        // The label is the count placed between two string resources.
        String showSceneStr = getString(R.string.total_scene_1) + num + getString(R.string.total_scene_2);
        mInfoTextView.setText(showSceneStr);
    }

    @Override
    public PullScrollListView getPullScrollListView() {
        // This fragment uses a PullToRefreshListView, so it has no PullScrollListView to return.
        return null;
    }

    @Override
    public void setDataList(ArrayList<SceneTrackList> sceneList) {
        if (mSceneList == null) {
            mSceneList = new ArrayList<SceneTrackList>();
        }
        mSceneList.clear();
        if (sceneList != null) {
            mSceneList.addAll(sceneList);
        }
        mSceneListAdapter = new SceneListAdapter(getActivity(), mSceneList);
        mListView.setAdapter(mSceneListAdapter);

        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        setSceneListNum(mSceneList.size());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mSceneListAdapter != null) {
            mSceneListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mSceneListAdapter != null) {
            mSceneListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list has a header row at position 0
        int dataPos = position - 1;
        // Position 0 gives -1 and is ignored; position 3 maps to mSceneList index 2.
        if (dataPos >= 0) {
            launchSceneDetailFragment(mSceneList.get(dataPos));
        }
    }

    private void launchSceneDetailFragment(SceneTrackList scene) {
        // The scene's remoteId and title are passed to the detail fragment, tagged
        // "SceneDetailFragment".
        launchFragment(SceneDetailFragment.newInstance(scene.remoteId, scene.title), "SceneDetailFragment");
    }

}
