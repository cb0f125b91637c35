/*
 * Shows the user's favorite track lists in a ListView, reading them from IFavoriteProvider when
 * the fragment is first created and reloading them whenever the provider reports a change.
 * Provider callbacks may arrive off the main thread, so onDataChanged only posts message 0 to a
 * WeakHandler, and handleMessage reloads the list on the UI thread. The adapter and mTrackListList
 * share one ArrayList instance, so reloads clear and refill that list in place. Observer
 * registration in onFirstActivityCreated is paired with unregistration in onDestroy, and tapping a
 * row opens the matching detail fragment.
 */
package com.privefen.tienalmusic.fragments.favorite;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TrackListListAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.IFavoriteProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

/**
 * 专辑收藏列表
 * 
 */
public class TrackListFavoriteFragmentEx extends TabFragment implements DataChangeObserver, WeakHandler.WeakHandlerHolder,
        AdapterView.OnItemClickListener {

    private ListView mListView = null;
    private TrackListListAdapter mTrackListListAdapter = null;
    /**
     * The adapter is built on this same list instance, so it must be changed in place and never
     * reassigned after onFirstActivityCreated.
     */
    private ArrayList<TrackList> mTrackListList = null;

    private LoadingView mLoadingView = null;

    private IFavoriteProvider mIFavoriteProvider = null;
    /**
     * Created in onFirstActivityCreated; it carries provider notifications to handleMessage.
     */
    private WeakHandler mWeakHandler = null;

    public static TrackListFavoriteFragmentEx newInstance() {
        return new TrackListFavoriteFragmentEx();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        
        mListView = (ListView)this.getRootView().findViewById(R.id.tracklist_favorite_listview);
        mLoadingView = (LoadingView) this.getRootView().findViewById(R.id.tracklist_favorite_loadingview);
        
        mWeakHandler = new WeakHandler(this);
        mIFavoriteProvider = ProviderFactory.getInstance().getIFavoriteProvider();
        // Registered before the first read, and paired with the unregister call in onDestroy.
        mIFavoriteProvider.registerDataSetObserver(this);
        
        mTrackListList = mIFavoriteProvider.getFavoriteTrackListList();
        // A null provider result becomes an empty list, so the adapter is never given null.
        if (mTrackListList == null) {
            mTrackListList = new ArrayList<TrackList>();
        }

        mTrackListListAdapter = new TrackListListAdapter(this.getActivity(), false, mTrackListList);
        // The adapter also acts as the list's scroll listener.
        mListView.setOnScrollListener(mTrackListListAdapter);
        mListView.setAdapter(mTrackListListAdapter);
        mListView.setOnItemClickListener(this);

        // The first data is read from the provider directly, so the loading view is hidden at
        // once.
        mLoadingView.setVisibility(View.GONE);

        // The remote refresh of favorite track lists runs only when USERID is non-empty.
        if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
            VelvanorUserSyncManager.getInstance().refreshTrackListFavorite(true);
        }
    }
    @Override
    public void onDestroy() {
        mIFavoriteProvider.unregisterDataSetObserver(this);
        super.onDestroy();
    }

    private void getSingleFavoriteFinished(ArrayList<VelvanorMusicInfo> result) {
        if (result == null) {
            result = new ArrayList<VelvanorMusicInfo>();
        }
        
    }

    /**
     * DataObserver产生的通知, 这里将不会在调用MainThread, 所以如果要处理UI, 需要在handler中处理.
     * 
     * @param data
     * @param eventType
     */
    public void onDataChanged(int dataSourceType, int eventType, Object data) {
        // Event types 0, 1 and 2 all lead to the same full reload, and other types are ignored.
        // The message is empty because the handler rereads the provider rather than using data.
        if (eventType == 2 || eventType == 0
                || eventType == 1) {

            mWeakHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Handler中处理Fragment的UI更新, 这里是在主进程中.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            onFavoriteChanged();
        }

    }

    /**
     * 数据源是否变动.
     */
    private void onFavoriteChanged() {
        // A message can be handled after the fragment has left its activity, so the reload is
        // skipped then.
        if(!isAdded()){
            return;
        }
        if (mTrackListList != null) {
            ArrayList<TrackList> resultList = mIFavoriteProvider.getFavoriteTrackListList();

            // Clearing and adding keeps the adapter's list instance. For example, 3 shown lists
            // and a provider result of 2 leave exactly those 2, and a null result leaves the list
            // empty.
            mTrackListList.clear();
            if (resultList != null) {
                mTrackListList.addAll(resultList);
            }
            mTrackListListAdapter.notifyDataSetChanged();
        }
    }

    public void onTabSelected() {

    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_tracklist_favorite;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // The position indexes mTrackListList directly, which is the list the adapter shows.
        TrackList trackListInfo = mTrackListList.get(position);
        
        Fragment trackListDetailFragment = TrackListDetailFragment.newInstance(trackListInfo.remoteId, trackListInfo.title);
        launchFragment(trackListDetailFragment, "TrackListDetailFragment");
    }
}
