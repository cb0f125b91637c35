/*
 * Shows the user's favorite single songs. It embeds a MusicItemListFragment and feeds it lists
 * that a background task loads from the single-favorite provider. The list fragment asks for data
 * through requestNextPage. Provider change notices are posted to a WeakHandler: a removal (event 2
 * with a music id) edits the shown list in place, and event 1 reloads the whole list. At most one
 * load task runs at a time, and the observer registered during setup is removed in onDestroy.
 */
package com.privefen.tienalmusic.fragments.favorite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.MusicItemListFragment;
import com.privefen.tienalmusic.fragments.base.RequestListFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ISingleFavoriteProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import java.util.ArrayList;

public class SingleFavoriteFragment extends TitleFragment implements RequestListFragment.OnRequestDataHelper, DataChangeObserver, WeakHandler.WeakHandlerHolder{
    private MusicItemListFragment mMusicItemListFragment = null;
    private SingleFavoriteAsyncTask mSingleFavoriteAsyncTask = null;
    private WeakHandler mWeakHandler = null;
    private ISingleFavoriteProvider mSingleFavoriteProvider = null;

    public static SingleFavoriteFragment newInstance() {
        return new SingleFavoriteFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mWeakHandler = new WeakHandler(this);
        mSingleFavoriteProvider = ProviderFactory.getInstance().getISingleFavoriteProvider();
        mSingleFavoriteProvider.registerDataSetObserver(this);
        // The tag is built from the container id and 0. A child restored by the fragment manager
        // is found under this tag and reused, rather than a second one being added.
        String fragmentTag = makeFragmentName(R.id.single_favorite_container, 0L);
        mMusicItemListFragment = (MusicItemListFragment) getChildFragmentManager().findFragmentByTag(fragmentTag);
        if (mMusicItemListFragment == null) {
            mMusicItemListFragment = MusicItemListFragment.newInstance(0, true, false, false, 0);
        }
        mMusicItemListFragment.setOnRequestDataHelper(this);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // replace, not add, so the container holds only this one list fragment, even when it was
        // restored.
        ft.replace(R.id.single_favorite_container, mMusicItemListFragment, fragmentTag);
        ft.commit();
    }

    @Override
    public boolean requestNextPage(int userId) {
        // userId is ignored. Every request loads the whole favorite list and marks the load as
        // user-started, so a sync follows it.
        return getSingleFavoriteData(true);
    }

    /**
     * Returns true only when a new task is started. While the previous task is pending or running,
     * the request is dropped with false and is not queued.
     */
    private boolean getSingleFavoriteData(boolean fromUser) {
        // if last period task not over, return ;
        if (mSingleFavoriteAsyncTask == null || mSingleFavoriteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            mSingleFavoriteAsyncTask = new SingleFavoriteAsyncTask(fromUser);
            VelvanorApplication.executeAsyncTask(mSingleFavoriteAsyncTask);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mSingleFavoriteProvider != null) {
            mSingleFavoriteProvider.unregisterDataSetObserver(this);
        }
        super.onDestroy();
    }

    /**
     * Loads the provider's list off the main thread. mRefresh records whether the load was
     * user-started. Reloads started by change events pass false, so they do not start another
     * sync.
     */
    private class SingleFavoriteAsyncTask extends AsyncTask<Void, Void, ArrayList<VelvanorMusicInfo>> {
        private boolean mRefresh = false;
        public SingleFavoriteAsyncTask(boolean refresh) {
            this.mRefresh = refresh;
        }
        @Override
        protected ArrayList<VelvanorMusicInfo> doInBackground(Void... params) {
            return mSingleFavoriteProvider.getSingleMusicList();
        }

        @Override
        protected void onPostExecute(ArrayList<VelvanorMusicInfo> musicList) {
            // A cancelled task leaves the list fragment untouched.
            if (!isCancelled()) {
                getSingleFavoriteFinished(musicList);

                // The sync is requested only after the local list has been delivered, and only
                // when a user id is set.
                if (mRefresh && VelvanorApplication.USERID != null) {
                    VelvanorUserSyncManager.getInstance().refreshSingleFavorite(true);
                }
            }
        }
    };
    /**
     * A null result counts as an empty list. If the fragment already shows items, its data is
     * swapped. Otherwise this is a first load and goes through requestFinished with the total set
     * to the list size. For example, 5 songs give requestFinished(0, null, 5, list, false).
     */
    private void getSingleFavoriteFinished(ArrayList<VelvanorMusicInfo> musicList) {
        if (musicList == null) {
            musicList = new ArrayList<VelvanorMusicInfo>();
        }
        if (mMusicItemListFragment.getDataList().size() > 0) {
            mMusicItemListFragment.setDataList(musicList);
        } else {
            mMusicItemListFragment.requestFinished(0, null, musicList.size(), musicList, false);
        }
    }

    @Override
    public void onDataChanged(int category, int event, Object obj) {
        // Event 2 carrying a String id becomes message 0, and event 1 becomes message 1; any other
        // event is ignored. The work is posted to mWeakHandler, so the list is changed in
        // handleMessage and not during the notice itself.
        if (event == 2) {
            if (obj instanceof String) {
                String musicId = (String)obj;
                Message msg = Message.obtain();
                msg.what         = 0;
                msg.obj         = musicId;
                mWeakHandler.sendMessage(msg);
            }
        } else if (event == 1) {
            mWeakHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            onRemoveFavorite((String)msg.obj);
            break;
        case 1:
            // Passing false means this reload does not trigger a further sync.
            getSingleFavoriteData(false);
            break;
        }
    }

    /**
     * Edits the list fragment's own data list in place and removes only the first entry whose
     * musicId matches. Each entry's musicId must be non-null for the equals call.
     */
    private void onRemoveFavorite(String musicId) {
        final ArrayList<VelvanorMusicInfo> musicList = mMusicItemListFragment.getDataList();
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i ++) {
                if (musicList.get(i).musicId.equals(musicId)) {
                    musicList.remove(i);
                    break;
                }
            }
            // The favorite count is refreshed from the edited list before the view is updated.
            mMusicItemListFragment.updataFavoriteNum(musicList);
            // If items remain, the adapter is only notified. If the last song was removed (1
            // before, 0 after), refreshAllData(0) is called instead.
            if (musicList.size() > 0) {
                mMusicItemListFragment.notifyAdapterDataChanged();
            } else {
                mMusicItemListFragment.refreshAllData(0);
            }
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_single_favorite;
    }
}
