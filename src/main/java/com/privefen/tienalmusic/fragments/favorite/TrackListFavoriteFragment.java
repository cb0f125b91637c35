/*
 * Lists the user's favorite track lists. Setup reads the provider's current list directly into
 * mTrackListList, which the adapter shares. It then shows the count, registers as the provider's
 * observer, and asks the sync manager to refresh when a user id is set. Change events 0, 1 and 2
 * all post message 0, which re-reads the whole list from the provider into the same list object
 * and updates the count and the adapter. Tapping a row opens that track list's detail fragment.
 */
package com.privefen.tienalmusic.fragments.favorite;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TrackListListAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.IFavoriteProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class TrackListFavoriteFragment extends TitleFragment implements DataChangeObserver, WeakHandler.WeakHandlerHolder, AdapterView.OnItemClickListener {
    private ListView mListView = null;
    private TrackListListAdapter mTrackListListAdapter = null;
    private ArrayList<TrackList> mTrackListList = null;
    private LoadingView mLoadingView = null;
    private IFavoriteProvider mIFavoriteProvider = null;
    private WeakHandler mWeakHandler = null;
    private TextView mTrackListNum=null;

    public static TrackListFavoriteFragment newInstance() {
        return new TrackListFavoriteFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mListView       = (ListView) getRootView().findViewById(R.id.tracklist_favorite_listview);
        mLoadingView    = (LoadingView) getRootView().findViewById(R.id.tracklist_favorite_loadingview);
        mWeakHandler    = new WeakHandler(this);
        mIFavoriteProvider = ProviderFactory.getInstance().getIFavoriteProvider();
        mIFavoriteProvider.registerDataSetObserver(this);
        // The list is read on the calling thread, not in a background task.
        mTrackListList = mIFavoriteProvider.getFavoriteTrackListList();
        if (mTrackListList == null) {
            mTrackListList = new ArrayList<TrackList>();
        }
        // The adapter keeps this list object, so later updates must change its contents in place
        // rather than assign a new list.
        mTrackListListAdapter = new TrackListListAdapter(getActivity(), false, mTrackListList);
        // The adapter also serves as the list's scroll listener.
        mListView.setOnScrollListener(mTrackListListAdapter);
        mListView.setAdapter(mTrackListListAdapter);
        mListView.setOnItemClickListener(this);
        // The loading view is hidden at once because the data was read synchronously above.
        mLoadingView.setVisibility(View.GONE);
        mTrackListNum=(TextView)getRootView().findViewById(R.id.tracklist_favorite_info_tv);
        // The count line is prefix, size, then suffix. For 3 track lists it reads
        // total_tracklist_1 + "3" + total_tracklist_2.
        mTrackListNum.setText(getResources().getString(R.string.total_tracklist_1)+
                              mTrackListList.size()+
                              getResources().getString(R.string.total_tracklist_2));
        // A sync is requested only when USERID is neither null nor empty.
        if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
            VelvanorUserSyncManager.getInstance().refreshTrackListFavorite(true);
        }
    }

    @Override
    public void onDestroy() {
        // Depends on onFirstActivityCreated having set mIFavoriteProvider.
        mIFavoriteProvider.unregisterDataSetObserver(this);
        super.onDestroy();
    }

    private void getSingleFavoriteFinished(ArrayList<VelvanorMusicInfo> musicList) {
        if (musicList == null) {
            musicList = new ArrayList<VelvanorMusicInfo>();
        }
    }

    @Override
    public void onDataChanged(int category, int event, Object obj) {
        // Events 0, 1 and 2 all lead to the same full reload; any other event is ignored.
        if (event == 2 || event == 0 || event == 1) {
            mWeakHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            onFavoriteChanged();
            break;
        }
    }

    private void onFavoriteChanged() {
        // The reload needs getResources, which fails once the fragment is detached, so it stops
        // here when there is no activity.
        if (getActivity() == null) {
            return;
        }
        if (mTrackListList != null) {
            final ArrayList<TrackList> tracklistList = mIFavoriteProvider.getFavoriteTrackListList();
            // Clearing and refilling keeps the list instance the adapter holds. A null provider
            // result leaves the list empty, and the count shows 0.
            mTrackListList.clear();
            if (tracklistList != null) {
                mTrackListList.addAll(tracklistList);
            }
            mTrackListNum.setText(getResources().getString(R.string.total_tracklist_1)+
                    mTrackListList.size()+
                    getResources().getString(R.string.total_tracklist_2));
            mTrackListListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mTrackListList directly, so the list's rows must line up with this
        // list with no offset.
        final TrackList trackListInfo = mTrackListList.get(position);
        // The detail screen receives the track list's remoteId and title, and is launched under a
        // fixed tag.
        launchFragment(TrackListDetailFragment.newInstance(trackListInfo.remoteId, trackListInfo.title), "TrackListDetailFragment");
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_tracklist_favorite;
    }
}
