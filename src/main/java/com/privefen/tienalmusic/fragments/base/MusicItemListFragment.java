/*
 * Shows a paged list of tracks, with a loading view in front until data arrives and a list action
 * bar offering play-all and batch actions. Pages are not fetched here: requestNextPage passes the
 * current action to an injected OnRequestDataHelper, and results come back through requestFinished
 * or setDataList. Both write into mMusicList, and the TrackListAdapter reads that same list.
 * initActivityCreated must run before the other view-touching methods, because it creates the
 * views, the handler and the list. mHasInitData makes the first page be requested once, at
 * creation or on first tab selection, until clearAllDataAndShowLoading resets it.
 */
package com.privefen.tienalmusic.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadManager;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.fragments.singer.SingerFragment;
import com.privefen.tienalmusic.http.ErrorMsg;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.pulltozoomview.PullLoadListView;
import com.privefen.tienalmusic.pulltozoomview.PullScrollListView;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's scroll and data-click target, as the owner of a WeakHandler that delivers
 * track-change messages, and as a download observer so finished downloads show in the rows.
 */
public class MusicItemListFragment extends RequestListFragment<VelvanorMusicInfo>
        implements AbsListView.OnScrollListener, OnDataClickListener, WeakHandler.WeakHandlerHolder, DownloadObserver {

    /**
     * Keys of the arguments bundle built in newInstance.
     */
    private static final String ARG_ACTION = "Action";
    private static final String ARG_INIT_DATA = "InitData";
    private static final String ARG_LOAD_MORE = "loadmore";
    private static final String ARG_SHOW_INDEX = "showIndex";
    private static final String ARG_MODULE_TYPE = "moduleType";

    public interface OnListScrollingListener {
        void onScrolling();
    }

    private static final int REQULST = 0x789;

    /**
     * mIsInitDataOnCreate comes from ARG_INIT_DATA; mHasInitData turns true once the first page is
     * requested, a request succeeds or initDataNotice is called, and is cleared again by
     * clearAllDataAndShowLoading.
     */
    private boolean mIsInitDataOnCreate = false;
    private boolean mHasInitData = false;

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_music_item_list;
    }

    private PullScrollListView mListView = null;
    private LoadingView mLoadingView = null;
    private TrackListAdapter mTrackListAdapter = null;
    /**
     * This instance is handed to every TrackListAdapter, so adding to or clearing it changes what
     * the adapter shows once notified; it is null until initActivityCreated.
     */
    private ArrayList<VelvanorMusicInfo> mMusicList = null;
    /**
     * Built lazily on the first data click and reused for later tracks.
     */
    private MusicActionDialog mMusicActionDialog = null;

    private VelvanorApplication mApp = null;
    private WeakHandler mWeakHandler = null;
    private boolean mShowIndex = false;
    private ListActionBar mListActionBar = null;
    /**
     * Kept so a view added before the action bar exists can be attached in initActivityCreated;
     * while set, the total-count info text is not written.
     */
    private View mLeftCustomView = null;
    private OnListScrollingListener mListScrollingListener = null;

    /**
     * Passed to the action dialog together with each track.
     */
    protected int mModuleType = 0;

    public static MusicItemListFragment newInstance(int action, boolean initData, boolean loadMore,
            boolean showIndex, int moduleType) {
        MusicItemListFragment fragment = new MusicItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION, action);
        args.putBoolean(ARG_INIT_DATA, initData);
        args.putBoolean(ARG_LOAD_MORE, loadMore);
        args.putBoolean(ARG_SHOW_INDEX, showIndex);
        args.putInt(ARG_MODULE_TYPE, moduleType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults to no load-more, no index column and module type 0.
     */
    public static MusicItemListFragment newInstance(int action, boolean initData) {
        return newInstance(action, initData, false, false, 0);
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        initActivityCreated(savedInstanceState);
    }

    /**
     * Sets up views and listeners, then possibly requests the first page; the handler and list are
     * created before the listeners that use them. Without arguments the action stays 0 and every
     * flag stays false.
     */
    public void initActivityCreated(Bundle savedInstanceState) {
        mWeakHandler = new WeakHandler(this);
        mApp = VelvanorApplication.getApplication();
        mMusicList = new ArrayList<VelvanorMusicInfo>();
        mListActionBar = (ListActionBar) getRootView()
                .findViewById(R.id.music_item_list_actionbar);
        boolean loadMore = false;
        if (getArguments() != null) {
            setAction(getArguments().getInt(ARG_ACTION, 0));
            mIsInitDataOnCreate = getArguments().getBoolean(ARG_INIT_DATA, false);
            loadMore = getArguments().getBoolean(ARG_LOAD_MORE, false);
            mShowIndex = getArguments().getBoolean(ARG_SHOW_INDEX, false);
        }
        mListView = (PullScrollListView) getRootView().findViewById(R.id.music_item_list_listview);
        // Only the starting load-more mode; each successful response replaces it with its hasNext
        // flag.
        mListView.setLoadMoreMode(loadMore);

        // Stays hidden until requestFinished or setDataList has rows to show.
        mListView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addToPlayList(position, view);
            }
        });

        mListView.setOnLoadMoreListener(new PullLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });

        // Lists showing an index use the ranking divider.
        setListDivider(mListView,
                mShowIndex ? R.drawable.list_divider_ranking : R.drawable.list_divider_music);

        mLoadingView = (LoadingView) getRootView().findViewById(R.id.music_item_list_loadingview);
        // Tapping the failure face shows the spinner again and retries the same request.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoading();
                requestNextPage();
            }
        });

        mListActionBar.setBatchPlayClickListener(0, mBaseOnClickListener);
        mListActionBar.setBatchActionClickListener(1, mBaseOnClickListener);
        if (mLeftCustomView != null)
            mListActionBar.setLeftCustomView(mLeftCustomView);

        // The handler receives message 0 when the track changes; handleMessage then redraws the
        // rows.
        registerTrackChangedReceiver(mWeakHandler, 0);
        // Paired with the deregistration in onDestroy.
        DownloadManager.getInstance(getActivity()).registerDownloadObserver(this);

        if (!mHasInitData) {
            // With no helper set yet the flag stays false, so onTabSelected can still start the
            // first page later.
            if (mIsInitDataOnCreate && mOnRequestDataHelper != null) {
                mHasInitData = true;
                requestNextPage();
            }
        }
    }

    @Override
    public void initDataNotice() {
        mHasInitData = true;
    }

    public void setModuleType(int moduleType) {
        mModuleType = moduleType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance(getActivity()).deregisterDownloadObserver(this);
    }

    /**
     * When set, replaces the default batch-screen launch for the tag 1 button.
     */
    private View.OnClickListener mOnBathClickListener = null;

    public void setOnBathClickListener(View.OnClickListener listener) {
        mOnBathClickListener = listener;
    }

    // Tag 0: play all, tag 1: batch action
    private View.OnClickListener mBaseOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Integer) {
                int id = (Integer) v.getTag();
                switch (id) {
                case 0:
                    if (mMusicList != null && mMusicList.size() > 0) {
                        // Play-all starts from the first track and passes no view to animate.
                        addToPlayList(0, null);
                    }
                    break;
                case 1:
                    if (mOnBathClickListener != null) {
                        mOnBathClickListener.onClick(v);
                    } else {
                        if (mMusicList != null && mMusicList.size() > 0) {
                            launchMusicBatchActivity();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Only the action id goes to the helper; the page index lives in the base class and is set
     * back to 1 by clearAllDataAndShowLoading.
     */
    private void requestNextPage() {
        if (mOnRequestDataHelper != null) {
            mOnRequestDataHelper.requestNextPage(getAction());
        }
    }

    private void launchMusicBatchActivity() {
        Intent intent = new Intent(getActivity(), MusicBatchActivity.class);
        // The whole loaded list goes to the batch screen under the "musiclist" extra.
        intent.putExtra("musiclist", mMusicList);
        startActivity(intent);
    }

    @Override
    public void onTabSelected() {
        if (mListView != null) {
            mListView.resetTopState();
        }

        // Covers fragments whose first page was not requested on creation: the first time the
        // tab is selected starts the first page.
        if (!mHasInitData) {
            mHasInitData = true;
            requestNextPage();
        }
    }

    @Override
    public void refreshAllData(int type) {
        clearAllDataAndShowLoading();
        requestNextPage();
    }

    @Override
    public void clearAllDataAndShowLoading() {
        // When detached, nothing is reset, so flags and list keep their previous state.
        if (!isAdded()) {
            return;
        }
        mHasInitData = false;
        mIsInitDataOnCreate = false;
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        // Dropping the adapter makes addMusicList build a fresh one for the next page.
        mTrackListAdapter = null;
        if (mMusicList != null) {
            mMusicList.clear();
        }
        mListActionBar.setInfoText("");
        setNextPageIndex(1);
    }

    /**
     * Shows the size of the given list as the current count; null is ignored.
     */
    public void updataFavoriteNum(List<?> favoireNum) {
        if (favoireNum != null) {
            mListActionBar.setInfoText(
                    getResources().getString(R.string.current_num) + favoireNum.size()
                            + getResources().getString(R.string.total_music_2));
        }
    }

    /**
     * A null or empty batch is ignored entirely. The first non-empty batch creates the adapter
     * over the shared list and hooks up pull-scroll callbacks; later batches only notify it. Each
     * added batch can trigger the exact-match auto-play.
     */
    private void addMusicList(ArrayList<VelvanorMusicInfo> list) {
        if (list != null && list.size() != 0) {
            mMusicList.addAll(list);
            if (mTrackListAdapter == null) {
                mTrackListAdapter = new TrackListAdapter(getActivity(), false, null, mMusicList);
                mTrackListAdapter.setOnDataClickListener(this);
                mTrackListAdapter.setShowIndex(mShowIndex);
                mListView.setAdapter(mTrackListAdapter);
                mListView.setOnPullScrollListener(this);
            } else {
                mTrackListAdapter.notifyDataSetChanged();
            }
            checkExactMatchedSong();
        }
    }

    @Override
    public void requestFinished(int action, ErrorMsg errorMsg, int totalNum,
            ArrayList<VelvanorMusicInfo> list, boolean hasNext) {
        // Responses that arrive after the fragment is detached are dropped; otherwise the
        // load-more footer is always ended first, whatever the outcome.
        if (!isAdded()) {
            return;
        }
        mListView.loadMoreCompleted();
        if (errorMsg == null) {// success
            // Set even when the page is empty, so tab selection does not request it again.
            mHasInitData = true;
            if (list != null && list.size() != 0) {
                addMusicList(list);
                // A missing total falls back to what is loaded: with totalNum 0 after two pages of
                // 20, the bar shows 40.
                if (totalNum <= 0) {
                    totalNum = mMusicList.size();
                }
                if (mLeftCustomView == null) {
                    mListActionBar.setInfoText(
                            getResources().getString(R.string.total_music_1) + totalNum
                                    + getResources().getString(R.string.total_music_2));
                }
                // For action 0 the bar shows the count loaded so far instead of the total, and
                // this runs even when a left custom view is set.
                if (action == 0) {
                    mListActionBar
                            .setInfoText(getResources().getString(R.string.current_num)
                                    + mMusicList.size()
                                    + getResources().getString(R.string.total_music_2));

                }
            }
            // A successful but empty result shows the no-data face, using the speech hint when
            // searchType is 1.
            if (mMusicList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showFailureFace(searchType == 1 ? R.string.speech_no_data_hint : R.string.search_no_data);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
            }
            mListView.setLoadMoreMode(hasNext);
        } else {
            // If rows are already shown they are kept and only a toast reports the failure;
            // otherwise the failure face shows the server message with its code, or a generic text
            // when the message is empty.
            if (mMusicList != null && mMusicList.size() > 0) {
                velvanorToast(R.string.data_refresh_failed);
            } else {
                if (!TextUtils.isEmpty(errorMsg.msg)) {
                    mLoadingView.showFailureFace(errorMsg.msg);
                    VelvanorToast.makeText(getActivity(), errorMsg.msg + "[" + errorMsg.code + "]");
                } else {
                    mLoadingView.showFailureFace(R.string.data_get_error);
                    velvanorToast(R.string.data_get_error);
                }
            }
        }
    }

    @Override
    public void setDataList(ArrayList<VelvanorMusicInfo> list) {
        mMusicList.clear();
        if (list != null) {
            mMusicList.addAll(list);
        }
        mTrackListAdapter = new TrackListAdapter(getActivity(), false, null, mMusicList);
        mTrackListAdapter.setOnDataClickListener(this);
        mTrackListAdapter.setShowIndex(mShowIndex);
        mListView.setAdapter(mTrackListAdapter);
        mListView.setOnPullScrollListener(this);
        if (mLeftCustomView == null) {
            mListActionBar.setInfoText(
                    getResources().getString(R.string.total_music_1) + mMusicList.size()
                            + getResources().getString(R.string.total_music_2));
        }
        mListView.setLoadMoreMode(false);
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        checkExactMatchedSong();
    }

    @Override
    public PullScrollListView getPullScrollListView() {
        return mListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mTrackListAdapter != null) {
            mTrackListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mTrackListAdapter != null) {
            mTrackListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Called on every scroll callback, not only when scrolling starts.
        if (mListScrollingListener != null) {
            mListScrollingListener.onScrolling();
        }
    }

    @Override
    public void onDataClick(View dataView, int what, Object extra) {
        // Only track extras are handled; tracks flagged isOut show a tip instead of the action
        // dialog.
        if (extra instanceof VelvanorMusicInfo) {
            VelvanorMusicInfo info = (VelvanorMusicInfo) extra;
            if (info.isOut) {
                VelvanorToast.makeText(getContext(), R.string.out_music_tip);
                return;
            }
            if (mMusicActionDialog == null) {
                mMusicActionDialog = new MusicActionDialog(getActivity());
                mMusicActionDialog.setOnMusicActionListener(this);
            }
            mMusicActionDialog.setMusicInfo(info, mModuleType);
            mMusicActionDialog.show();
        }
    }

    private void addToPlayList(int position, View view) {
        // Out-of-range positions are ignored; the whole list goes to the playlist along with the
        // start index.
        if (mMusicList != null && position >= 0 && position < mMusicList.size()) {
            mApp.addPlayList(mMusicList, position);
            VelvanorApplication.startMusicTagAnimation(view);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // What 0 matches the id given to registerTrackChangedReceiver.
        switch (msg.what) {
        case 0:
            if (mTrackListAdapter != null) {
                mTrackListAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Works before or after initActivityCreated: the view is attached now if the bar exists, and
     * otherwise during setup.
     */
    public void addActionLeftCustomView(View view) {
        if (mListActionBar != null) {
            mListActionBar.setLeftCustomView(view);
        }
        mLeftCustomView = view;
    }

    public void setOnListScrollingListener(OnListScrollingListener onListScrollingListener) {
        mListScrollingListener = onListScrollingListener;
    }

    @Override
    public void notifyAdapterDataChanged() {
        if (mTrackListAdapter != null)
            mTrackListAdapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList<VelvanorMusicInfo> getDataList() {
        return mMusicList;
    }

    @Override
    public void onDownloadCompleted(final DownloadJob job) {
        // Skipped when detached or before any adapter or rows exist.
        if (!isAdded() || mTrackListAdapter == null || mMusicList == null || mMusicList.size() <= 0) {
            return;
        }
        // Because start() itself is overridden, the search runs inside that call on the calling
        // thread; only the redraw is posted through the handler. Only the first track with the
        // same musicId is marked as fully downloaded.
        new Thread() {
            @Override
            public void start() {
                synchronized (this) {
                    boolean canShow = false;
                    for (VelvanorMusicInfo info : mMusicList) {
                        if (info.musicId.equals(job.musicInfo.musicId)) {
                            info.downprogress = 100;
                            canShow = true;
                            break;
                        }
                    }
                    if (canShow) {
                        mWeakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                postNotifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDownloadDeleted(DownloadJob job) {

    }

    @Override
    public void onDownloadChanged(IDownloadManager manager) {

    }

    private void postNotifyDataSetChanged() {
        // The posted redraw can run after detach, so it checks again.
        if (!isAdded()) {
            return;
        }
        if (mTrackListAdapter != null) {
            mTrackListAdapter.notifyDataSetChanged();
        }
    }

    public void resetMusicList(ArrayList<VelvanorMusicInfo> list) {
        // With a null or empty list the rows are cleared but this path makes no
        // notifyDataSetChanged call.
        if (mMusicList != null) {
            mMusicList.clear();
        }
        addMusicList(list);
    }

    @Override
    public void onSinger(VelvanorSingerInfo singerInfo) {
        if (singerInfo != null) {
            // Inside a SingerFragment the singer page is not opened again; the tap is only logged.
            if (!(getParentFragment() instanceof SingerFragment)) {
                launchFragment(SingerFragment.newInstance(singerInfo), "SingerFragment");
            } else {
                VelvanorLog.i(null, "onSinger in SingerFragment");
            }
        }
    }

    private void checkExactMatchedSong() {
        if (!ListUtils.isEmpty(mMusicList)) {
            // Only a first track with exactMatch equal to 1 triggers auto-play.
            if (mMusicList.get(0).exactMatch != 1) {
                return;
            }
            if (mListView.getFirstVisiblePosition() != 0) {
                mListView.setSelection(0);
            }
            // After 100 ms the first row is clicked in code, which goes through the item click
            // listener into addToPlayList(0, ...) and starts playback from that track.
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.performItemClick(mListView.getChildAt(0), 0,
                            mListView.getItemIdAtPosition(0));
                }
            }, 100);
        }
    }

    public void setListViewEnabled(boolean enabled) {
        if (mListView != null) {
            mListView.setEnabled(enabled);
        }
    }

    /**
     * 1 selects the speech no-data hint in requestFinished; any other value the search one.
     */
    private int searchType = 0;

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
