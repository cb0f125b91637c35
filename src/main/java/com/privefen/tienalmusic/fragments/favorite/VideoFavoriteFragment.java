/*
 * Shows single-song favorites by hosting a MusicItemListFragment as a child and feeding it from
 * ISingleFavoriteProvider. The child asks for data through requestNextPage. The whole list is then
 * read on a background AsyncTask and handed back in one requestFinished call. Provider events of
 * type 2 that carry a String song id are passed through a WeakHandler to the UI thread, where that
 * song is removed from the child's own list in place. Observer registration in
 * onFirstActivityCreated is paired with unregistration in onDestroy.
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
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ISingleFavoriteProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import java.util.ArrayList;

/**
 * 本地收藏单首列表
 * 
 */
public class VideoFavoriteFragment extends TabFragment implements RequestListFragment.OnRequestDataHelper,
        DataChangeObserver, WeakHandler.WeakHandlerHolder {

    private MusicItemListFragment mMusicItemListFragment = null;

    /**
     * Holds the latest load so requestNextPage can refuse to start a second one while it is
     * pending or running.
     */
    private SingleFavoriteAsyncTask mSingleFavoriteAsyncTask = null;

    private WeakHandler mWeakHandler = null;

    private ISingleFavoriteProvider mSingleFavoriteProvider = null;

    public static VideoFavoriteFragment newInstance() {
        return new VideoFavoriteFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mWeakHandler = new WeakHandler(this);
        mSingleFavoriteProvider = ProviderFactory.getInstance().getISingleFavoriteProvider();
        mSingleFavoriteProvider.registerDataSetObserver(this);
        // The tag comes from the container id and index 0, so a child the fragment manager already
        // holds is found and reused instead of being created twice.
        String fragmentTag = this.makeFragmentName(R.id.single_favorite_container, 0);
        mMusicItemListFragment = (MusicItemListFragment) this.getChildFragmentManager().findFragmentByTag(fragmentTag);
        if (mMusicItemListFragment == null) {
            mMusicItemListFragment = MusicItemListFragment.newInstance(0, true, false, false, 0);
        }
        // The helper is set on found and new children alike, so requests from either one reach
        // requestNextPage.
        mMusicItemListFragment.setOnRequestDataHelper(this);
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        ft.replace(R.id.single_favorite_container, mMusicItemListFragment, fragmentTag);
        ft.commit();
    }

    /**
     * curPage is ignored and every accepted call reloads the full list. The method returns false
     * while a load is pending or running, and true when a new task has started.
     */
    public boolean requestNextPage(int curPage) {
        // RequestDataHelper的方法,由于数据在内存中, 所以不用处理分页了.

        if (mSingleFavoriteAsyncTask != null && mSingleFavoriteAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            // 任务正在执行.
            return false;
        }

        // An AsyncTask instance can execute only once, so each load needs a new task.
        mSingleFavoriteAsyncTask = new SingleFavoriteAsyncTask();
        VelvanorApplication.executeAsyncTask(mSingleFavoriteAsyncTask);
        return true;
    }

    @Override
    public void onDestroy() {
        if (mSingleFavoriteProvider != null) {
            mSingleFavoriteProvider.unregisterDataSetObserver(this);
        }
        super.onDestroy();
    }

    private class SingleFavoriteAsyncTask extends AsyncTask<Void, Void, ArrayList<VelvanorMusicInfo>> {

        @Override
        protected ArrayList<VelvanorMusicInfo> doInBackground(Void... params) {
            // Runs off the main thread, so the provider is read without touching any views.
            return mSingleFavoriteProvider.getSingleMusicList();
        }

        /**
         * onPostExecute runs on the UI thread, so passing the result to the child fragment here is
         * allowed.
         */
        protected void onPostExecute(ArrayList<VelvanorMusicInfo> result) {
            getSingleFavoriteFinished(result);

        }
    }

    private void getSingleFavoriteFinished(ArrayList<VelvanorMusicInfo> result) {
        if (result == null) {
            result = new ArrayList<VelvanorMusicInfo>();
        }
        // A null result becomes an empty list. result.size() is passed as the count next to the
        // full list, so 5 favorites give a count of 5.
        mMusicItemListFragment.requestFinished(0, null, result.size(), result, false);
    }

    /**
     * DataObserver产生的通知, 这里将不会在调用MainThread, 所以如果要处理UI, 需要在handler中处理.
     * 
     * @param data
     * @param eventType
     */
    public void onDataChanged(int dataSourceType, int eventType, Object data) {
        // Only event type 2 with a String payload is forwarded. The payload is the song id, which
        // goes in msg.obj so the removal can run on the handler's thread.
        if (eventType == 2 && data instanceof String) {
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = data;
            mWeakHandler.sendMessage(msg);
        }

    }

    /**
     * Handler中处理Fragment的UI更新, 这里是在主进程中.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The cast holds because onDataChanged only sends what 0 with a String obj.
            String musicId = (String) msg.obj;
            onRemoveFavorite(musicId);
        }

    }

    /**
     * 移除某歌曲收藏
     */
    private void onRemoveFavorite(String musicId) {
        // This is the child's own data list, so removing from it changes what the child shows.
        ArrayList<VelvanorMusicInfo> musicList = mMusicItemListFragment.getDataList();
        if (musicList != null) {
            // 遍历找元素.
            for (int i = 0; i < musicList.size(); i++) {
                VelvanorMusicInfo musicInfo = musicList.get(i);
                if (musicInfo.musicId.equals(musicId)) {
                    // 找到了.
                    musicList.remove(i);
                    break;
                }
            }

            // If songs remain, only the adapter is redrawn. If the last one was removed, the child
            // is told to refresh all data from index 0 instead.
            if (musicList.size() > 0) {
                // 数据还有, 只刷新UI.
                mMusicItemListFragment.notifyAdapterDataChanged();
            } else {
                // 数据要重新加载.
                mMusicItemListFragment.refreshAllData(0);
            }
        }
    }

    public void onTabSelected() {

    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_single_favorite;
    }
}
