/*
 * Builds a "my music" screen: a header view of counts (local, downloaded, favourites, play
 * history, track lists) and user state, above a list of the user's track lists. Setup runs once in
 * onFirstActivityCreated, which loads the data, fills the header and registers with providers, the
 * download engine, the application and EventBus; onDestroy undoes those registrations. Callbacks
 * from providers, downloads, background threads and finished activities all become messages or
 * runnables on mWeakHandler, and handleMessage maps each message code to a refresh. mTrackListList
 * is shared by the list adapter and the header's track-list count, and mUserInfo being null marks
 * the logged-out state for the click handlers.
 */
package com.privefen.tienalmusic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.BecomeSingerActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.MySongDataActivity;
import com.privefen.tienalmusic.PrizeRecordActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.UserInfoActivity;
import com.privefen.tienalmusic.VipIntroActivity;
import com.privefen.tienalmusic.VipOrderActivity;
import com.privefen.tienalmusic.adapters.TrackListListAdapter;
import com.privefen.tienalmusic.adapters.views.UserPrizeRecord;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.CreateTrackListDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.download.DownloadFragment;
import com.privefen.tienalmusic.fragments.favorite.SingleFavoriteFragment;
import com.privefen.tienalmusic.fragments.favorite.TrackListFavoriteFragment;
import com.privefen.tienalmusic.fragments.mytracklist.MyTrackListPreviewFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.flow.UnReceiveOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.listeners.OnFlowStateChangedListener;
import com.privefen.tienalmusic.listeners.OnUserStateChangedListener;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.MyMusicHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMyMusicFragment extends TabFragment implements OnDataClickListener,
        WeakHandler.WeakHandlerHolder, HttpOperationListener, DownloadObserver, OnUserStateChangedListener, VelvanorApplication.OnLocalMusicNumChangedListener,OnFlowStateChangedListener {

    private ListView mListView = null;

    private ProviderFactory mProviderFactory = null;

    private TrackListListAdapter mTrackListAdapter = null;

    private WeakHandler mWeakHandler = null;

    private final static int MSG_UPDATE_TRACK_LIST = 2;

    private final static int MSG_UPDATE_DOWNLOAD = 3;

    private static final int MSG_UPDATE_SINGLE_FAVORITE = 4;

    private static final int MSG_UPDATE_TRACKLIST_FAVORITE = 5;

    private static final int MSG_PLAY_TRACK_CHANGED = 6;

    private static final int MSG_UPDATE_PLAY_HISTORY = 7;

    private VelvanorPreferencesSetting mPreferencesSetting = null;

    private UserInfo mUserInfo = null;

    private MyMusicHeaderView mHeaderView = null;

    /**
     * Backs the list rows and the header's track-list count; updateTrackList refills it in place
     * rather than replacing it.
     */
    private ArrayList<TrackList> mTrackListList = null;

    private IDownloadEngine mDownloadEngine = null;

    private final static int REQUEST_LOGIN = 0x00;

    private final static int REQUEST_MODIFY = 0x01;

    /**
     * The latest prize query; onHttpOperationFinished compares results against it by identity, so
     * a result from an older operation is ignored.
     */
    private UnReceiveOperation mUnReceiveOperation;

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Registration must come first so onEventBus can receive award-count events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mProviderFactory = ProviderFactory.getInstance();
        mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
        mDownloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
        mUserInfo = mPreferencesSetting.getUserInfo();
        mWeakHandler = new WeakHandler(this);
        mTrackListList = ProviderFactory.getInstance().getITrackListProvider().getAllBaseTrackList();
        mListView = (ListView) getRootView().findViewById(R.id.mymusic_listview);
        mHeaderView = new MyMusicHeaderView(getActivity());
        mHeaderView.setOnDataClickListener(this);
        // The provider may return null; the header then shows 0, and setAdapter later swaps in an
        // empty list.
        if (mTrackListList == null)
            mHeaderView.setTrackListNum(0);
        else
            mHeaderView.setTrackListNum(mTrackListList.size());

        // Each update call reads its count from its own source and pushes it into the header
        // before the header is attached to the list.
        updateLocalMusicNum();
        updateDownloadMusicNum();
        updateFavoriteMusicNum();
        updateFavoriteTrackList();
        updateLocalMusicNum();
        // Starts the background play-history count, so that header number arrives later through
        // MSG_UPDATE_PLAY_HISTORY.
        onPlayTrackChanged();

        // Added before setAdapter, and with isSelectable false, so the header sits at list
        // position 0 and does not take item clicks.
        mListView.addHeaderView(mHeaderView, null, false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                int pos = position - 1;
                // Clicks at position 0 give pos -1 and are dropped; position 3, for example, opens
                // mTrackListList.get(2).
                if (pos >= 0) {
                    TrackList trackList = mTrackListList.get(pos);
                    launchMyTrackListPreviewFragment(trackList);
                }
            }
        });
        setListDivider(mListView, R.drawable.list_divider_tracklist);
        setAdapter();
        setLoginUserInfo(mUserInfo);
        // Each observer only posts a handler message, so provider changes are applied on the
        // handler rather than on the caller's thread.
        mProviderFactory.getITrackListProvider().registerDataSetObserver(mTrackListChangeObservable);
        mProviderFactory.getISingleFavoriteProvider().registerDataSetObserver(mSingleFavoriteChangeObservable);
        mProviderFactory.getIFavoriteProvider().registerDataSetObserver(mFavoriteTrackListChangeObservable);
        mDownloadEngine.registerDownloadObserver(this);
        registerTrackChangedReceiver(mWeakHandler, MSG_PLAY_TRACK_CHANGED);
        VelvanorApplication.getApplication().registerOnUserStateChangedListener(this);
        VelvanorApplication.getApplication().setOnLocalMusicNumChangedListener(this);
        VelvanorApplication.getApplication().registerOnFlowStateChangedListener(this);
        // Applies the stored flow setting once at start-up, which may start the unreceived-prize
        // query.
        onFlowChanged(VelvanorPreferencesSetting.getInstance().getFlowSetting());
    }


    private void getUnReceivePrize() {
        // Without a user id no query runs and the flow indicator is hidden straight away;
        // otherwise the answer comes back in onHttpOperationFinished.
        if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
            mUnReceiveOperation = UnReceiveOperation.create(VelvanorApplication.USERID);
            mUnReceiveOperation.addOperationListener(this);
            mUnReceiveOperation.start();
        } else
            mHeaderView.setFlowShow(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String event) {
        // The event string starts with the award-count resource text, and its second
        // dash-separated field is the count: a "0" there hides the flow indicator and any other
        // value shows it.
        if (event.startsWith(getResources().getString(R.string.event_bus_can_get_award_count))) {
            String[] strs = event.split("-");
            if (strs[1].equals("0"))
                mHeaderView.setFlowShow(false);
            else
                mHeaderView.setFlowShow(true);
        }
    }

    private void updateLocalMusicNum() {
        int num = mPreferencesSetting.getLocalMusicNum();
        mHeaderView.setLocalNum(num);
    }


    /**
     * Sums both completed lists, treating either list as empty when null; 5 completed downloads
     * and 2 completed ring downloads give 7.
     */
    private void updateDownloadMusicNum() {
        int size = 0;

        if (mDownloadEngine.getCompletedDownloads() != null) {
            size = mDownloadEngine.getCompletedDownloads().size();
        }

        if (mDownloadEngine.getCompletedRingDownloads() != null) {
            int ringSize = mDownloadEngine.getCompletedRingDownloads().size();
            size += ringSize;
        }

        mHeaderView.setDownNum(size);
    }

    private void updateFavoriteMusicNum() {
        int num = mProviderFactory.getISingleFavoriteProvider().getMusicCount();
        mHeaderView.setSingleFavoriteNum(num);
    }

    /**
     * Runs the history count on a new thread and returns the number in arg1 through mWeakHandler,
     * so the header is updated in handleMessage and not from the worker thread.
     */
    private void onPlayTrackChanged() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int num = mProviderFactory.getIHistoryProvider().getMusicPlayHistoryCount();
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_PLAY_HISTORY;
                msg.arg1 = num;
                mWeakHandler.sendMessage(msg);
            }
        }).start();
    }

    private void updatePlayHistoryNum(int num) {
        mHeaderView.setPlayHistoryNum(num);
    }


    /**
     * Makes sure the adapter is never built on a null list; the same list object is then cleared
     * and refilled by updateTrackList.
     */
    private void setAdapter() {
        if (mTrackListList == null)
            mTrackListList = new ArrayList<TrackList>();

        mTrackListAdapter = new TrackListListAdapter(getActivity(), true, mTrackListList);
        // The adapter also serves as the scroll listener, alongside its role as the data source.
        mListView.setOnScrollListener(mTrackListAdapter);
        mListView.setAdapter(mTrackListAdapter);
    }

    /**
     * Releases every observer and listener registered in onFirstActivityCreated so none of them
     * calls back into this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        mProviderFactory.getISingleFavoriteProvider().unregisterDataSetObserver(mSingleFavoriteChangeObservable);
        mProviderFactory.getITrackListProvider().unregisterDataSetObserver(mTrackListChangeObservable);
        mProviderFactory.getIFavoriteProvider().unregisterDataSetObserver(mFavoriteTrackListChangeObservable);
        mDownloadEngine.deregisterDownloadObserver(this);
        VelvanorApplication.getApplication().unregisterOnUserStateChangedListener(this);
        VelvanorApplication.getApplication().setOnLocalMusicNumChangedListener(null);
        VelvanorApplication.getApplication().unregisterOnFlowStateChangedListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDataClick(View view, int index, Object data) {
        switch (index) {
            case 0:
                launchFragment(LocalMusicFragment.newInstance(), "LocalMusicFragment");
                break;

            case 1:
                launchFragment(DownloadFragment.newInstance(), "DownloadFragment");
                break;

            case 2:
                launchFragment(SingleFavoriteFragment.newInstance(), "SingleFavoriteFragment");
                break;

            case 3:
                launchFragment(TrackListFavoriteFragment.newInstance(), "TrackListFavoriteFragment");
                break;

            case 4:
                singerClick();
                break;

            case 5:
                launchFragment(MusicHistoryFragment.newInstance(), "MusicHistoryFragment");
                break;

            case 6:
            case 7:
                launcherUserInfoIfLogin();
                break;
            case 8:
                clickVip();
                break;
            case 9:
                startActivity(new Intent(getActivity(), MySongDataActivity.class));
                break;
            case 10:
                createTrackList();
                break;
            case 11:
                if (data instanceof TrackList)
                    launchTrackListDetail((TrackList) data);
                break;
            case 12:
                launchTrackListIntroduce();
                break;
            case 13:
                startActivity(new Intent(getActivity(), PrizeRecordActivity.class));
                break;
        }
    }

    private void launcherUserInfoIfLogin() {
        // A user without an id counts as logged out: login opens under REQUEST_LOGIN, otherwise
        // the profile opens with the current UserInfo under REQUEST_MODIFY. Both results come back
        // through onActivityResult.
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.id)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("UserInfo", mUserInfo);
            startActivityForResult(intent, REQUEST_MODIFY);
        }
    }

    private void launchMyTrackListPreviewFragment(TrackList trackList) {
        launchFragment(MyTrackListPreviewFragment.newInstance(trackList), "MyTrackListPreviewFragment");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code itself becomes the message code, so handleMessage decides what happens
        // from the value the login or profile activity returned.
        if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_MODIFY) {
            // the result code is forwarded as a handler message
            mWeakHandler.sendEmptyMessage(resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages can still arrive after the fragment has left its activity, for example from the
        // play-history thread, so they are dropped then instead of touching resources and views.
        if (!isAdded())
            return;
        switch (msg.what) {
            case MSG_UPDATE_TRACK_LIST:
                updateTrackList();
                break;

            case MSG_UPDATE_DOWNLOAD:
                if (!(msg.obj instanceof DownloadJob))
                    break;
                DownloadJob job = (DownloadJob) msg.obj;
                // Only jobs whose musicInfo is set and whose storeType is not 1 change the
                // header's download count; other jobs are ignored.
                if (job.musicInfo != null && job.musicInfo.storeType != 1)
                    updateDownloadMusicNum();
                break;

            case MSG_UPDATE_SINGLE_FAVORITE:
                updateFavoriteMusicNum();
                break;

            case MSG_UPDATE_TRACKLIST_FAVORITE:
                updateFavoriteTrackList();
                break;

            // logged out
            case 10111:
                loginChanged(false);
                break;

            // logged in
            case 10011:
                loginChanged(true);
                break;

            case MSG_PLAY_TRACK_CHANGED:
                onPlayTrackChanged();
                break;

            case MSG_UPDATE_PLAY_HISTORY:
                updatePlayHistoryNum(msg.arg1);
                break;
        }
    }


    /**
     * In both states the track lists, single-favourite count and favourite track lists are
     * reloaded after the header's login state is set.
     */
    private void loginChanged(boolean isLogin) {
        if (isLogin) {
            // The new user is read back from preferences instead of being taken from the message,
            // which carries no data.
            mUserInfo = mPreferencesSetting.getUserInfo();
            setLoginUserInfo(mUserInfo);
        } else {
            mUserInfo = null;
            if (mHeaderView != null) {
                mHeaderView.setIsLogin(false);
            }
        }
        updateTrackList();
        updateFavoriteMusicNum();
        updateFavoriteTrackList();
    }

    private void setLoginUserInfo(UserInfo userInfo) {
        if (mHeaderView != null) {
            // A user whose id is empty is shown as logged out, the same rule
            // launcherUserInfoIfLogin applies.
            if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
                mHeaderView.setIsLogin(false);
            } else {
                mHeaderView.setIsLogin(true);
                mHeaderView.setUser(userInfo);
            }
        }
    }


    private void createTrackList() {
        new CreateTrackListDialog(getActivity(), null, CreateTrackListDialog.TRACK_LIST).show();
    }

    /**
     * When the list was never set up, setAdapter creates it and the adapter; otherwise the
     * existing list is cleared. Either way it is refilled from the provider, the adapter's image
     * state is reset and the adapter is notified.
     */
    private void updateTrackList() {
        if (mTrackListList == null)
            setAdapter();
        else
            mTrackListList.clear();

        ArrayList<TrackList> trackList = mProviderFactory.getITrackListProvider().getAllBaseTrackList();
        if (trackList != null && trackList.size() > 0)
            mTrackListList.addAll(trackList);
        mTrackListAdapter.resetImageState();
        mTrackListAdapter.notifyDataSetChanged();
        // The header count is only updated while the fragment is attached to an activity.
        if (getActivity() != null)
            mHeaderView.setTrackListNum(mTrackListList.size());
    }

    private void updateFavoriteTrackList() {
        // Asks the favourite provider for favourite track lists with the argument 3 and passes the
        // result straight to the header.
        ArrayList<TrackList> favTrackList = mProviderFactory.getIFavoriteProvider().getFavoriteTrackListList(3);
        mHeaderView.setTrackListFavorite(favTrackList);
    }

    /**
     * All three observers ignore type, position and data; every change posts one message and
     * causes a full reload of its part of the screen.
     */
    private DataChangeObserver mSingleFavoriteChangeObservable = new DataChangeObserver() {
        @Override
        public void onDataChanged(int type, int position, Object data) {
            mWeakHandler.sendEmptyMessage(MSG_UPDATE_SINGLE_FAVORITE);
        }
    };


    private DataChangeObserver mTrackListChangeObservable = new DataChangeObserver() {
        @Override
        public void onDataChanged(int type, int position, Object data) {
            mWeakHandler.sendEmptyMessage(MSG_UPDATE_TRACK_LIST);
        }
    };

    private DataChangeObserver mFavoriteTrackListChangeObservable = new DataChangeObserver() {
        @Override
        public void onDataChanged(int type, int position, Object data) {
            mWeakHandler.sendEmptyMessage(MSG_UPDATE_TRACKLIST_FAVORITE);
        }
    };

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Other operations that report to this listener are not handled here.
        if (operation == mUnReceiveOperation) {
            getUnReceiveFinish(result);
        }
    }

    private void getUnReceiveFinish(OperationResult result) {
        // Shows the flow indicator as soon as one record has status "0". A failed result, an empty
        // list or no such record leaves the indicator as it was, so this path never hides it.
        if (result.succ) {
            List<UserPrizeRecord> list = (List<UserPrizeRecord>) result.data;
            if (list != null && list.size() > 0) {
                for (UserPrizeRecord u : list) {
                    if (u.status.equals("0")) {
                        mHeaderView.setFlowShow(true);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadChanged(IDownloadManager downloadManager) {

    }

    @Override
    public void onDownloadCompleted(DownloadJob obj) {
        if (obj != null) {
            Message msg = Message.obtain();
            msg.obj = obj;
            msg.what = MSG_UPDATE_DOWNLOAD;
            mWeakHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDownloadDeleted(DownloadJob obj) {
        if (obj != null) {
            Message msg = Message.obtain();
            msg.obj = obj;
            msg.what = MSG_UPDATE_DOWNLOAD;
            mWeakHandler.sendMessage(msg);
        }
    }

    private void singerClick() {
        // Only a null mUserInfo counts as logged out here, and it leads to the login screen
        // through launcherUserInfoIfLogin.
        if (mUserInfo == null) {
            launcherUserInfoIfLogin();
        } else {
            launchFragment(AttentionSingerFragment.newInstance(), "AttentionSingerFragment");
        }
    }

    private void becomeSinger() {
        startActivity(new Intent(getActivity(), BecomeSingerActivity.class));
    }

    private void clickVip() {
        if (mUserInfo == null) {
            launcherUserInfoIfLogin();
            return;
        }
        // VIP users open the order activity with request code 1008, which onActivityResult passes
        // to the superclass; everyone else gets the intro screen without a result.
        if (mUserInfo.isVip)
            startActivityForResult(new Intent(getActivity(), VipOrderActivity.class), 1008);
        else
            startActivity(new Intent(getActivity(), VipIntroActivity.class));
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        mUserInfo = userInfo;
        setLoginUserInfo(userInfo);
        getUnReceivePrize();
    }

    private void launchTrackListDetail(TrackList trackList) {
        launchFragment(TrackListDetailFragment.newInstance(trackList.remoteId, trackList.title), "TrackListDetailFragment");
    }

    private void launchTrackListIntroduce() {
        WebData data = new WebData();
        data.webTitle = getString(R.string.track_list_introduce);
        data.webUrl = HttpUnit.getTrackListIntroduceUrl();
        launchFragment(WebFragment.newInstance(data), "WebFragment");
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_mymusic;
    }

    @Override
    public void onLocalMusicNumChanged() {
        // Posted to mWeakHandler like the other callbacks, so the header is updated from the
        // handler and not directly inside the application's callback.
        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                updateLocalMusicNum();
            }
        });
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public boolean isMobclickAgent() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the count again each time the fragment resumes, so changes made while it was
        // hidden appear.
        updateLocalMusicNum();
    }

    @Override
    public void onFlowChanged(int flowChanged) {
        // Any nonzero setting starts the prize query, while 0 does nothing and leaves the
        // indicator as it was.
        if (flowChanged != 0)
            getUnReceivePrize();
    }
}
