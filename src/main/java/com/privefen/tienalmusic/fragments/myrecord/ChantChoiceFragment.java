/*
 * Searches online music page by page, shows the results in a pull-to-refresh list, plays a preview
 * of a chosen track with its own MediaPlayer, and opens the cutting screen for a track,
 * downloading it first when needed. The search button clears both result lists and starts a new
 * OpenSearchMusicOperation. Each finished page arrives in onOpenOperationFinished and is appended,
 * and pulling up from the end asks the same operation for the next page. Row clicks drive the
 * preview player. A data click with tag 5 either opens MusicCuttingActivity at once or starts a
 * download that onDownloadCompleted later matches by music id. The EventBus and download-observer
 * registrations made in onFirstActivityCreated are removed in onDestroy.
 */
package com.privefen.tienalmusic.fragments.myrecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.fenlalin.velvanor.dto.ChantDescribeDto;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.MusicCuttingActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipOrderActivity;
import com.privefen.tienalmusic.adapters.RecordListSetAdapter;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.open.OpenOperation;
import com.privefen.tienalmusic.http.open.OpenOperationListener;
import com.privefen.tienalmusic.http.open.OpenSearchMusicOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for list clicks, preview completion, adapter button clicks, search
 * results, pull-to-refresh and download events, so all state lives in the fields below.
 */
public class ChantChoiceFragment extends TabFragment implements
        AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, OnDataClickListener, OpenOperationListener, PullToRefreshBase.OnRefreshListener2<ListView>, DownloadObserver {
    Unbinder unbinder;
    @BindView(R.id.myring_making_listInfoView)
    ListInfoView listInfoView;
    @BindView(R.id.listview)
    PullToRefreshListView listview;
    private RecordListSetAdapter mRecordListAdapter;
    /**
     * Same list instance the adapter was built with, so adding to or clearing it and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private ArrayList<RecordInfo> mAllList = new ArrayList<RecordInfo>();
    /**
     * Raw search results kept in step with mAllList: each page is added to both, and both are
     * cleared together.
     */
    private ArrayList<VelvanorMusicInfo> mAllListVelvanorMusic = new ArrayList<VelvanorMusicInfo>();
    /**
     * Preview player separate from the app-wide player engine; a new one is built for each newly
     * chosen track, and the old one is stopped and released first.
     */
    private MediaPlayer mMediaPlayer;
    private VelvanorPreferencesSetting tps;
    private ProgressDialog progressDialog;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.bt_search)
    VelvanorTextView btSearch;
    @BindView(R.id.loadingview)
    LoadingView loadingview;
    private String mSearchKey;
    /**
     * Kept across pull-up loads so requestNextPage continues the same query; set to null when a
     * new search starts, so search() builds a fresh one with the new key.
     */
    private OpenSearchMusicOperation mSearchMusicOperation;
    private IDownloadEngine mDownloadEngine;
    /**
     * Record whose download was started from the confirmation dialog; onDownloadCompleted compares
     * its music id with the finished job to decide whether to open the cutting screen.
     */
    private RecordInfo downloadMusic;
    @BindView(R.id.btVip)
    VelvanorTextView btVip;

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        mDownloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
        mDownloadEngine.registerDownloadObserver(this);
        // Expects an arguments Bundle; the "info" entry may be absent, in which case the info text
        // is empty.
        Bundle b = getArguments();
        ChantDescribeDto info = (ChantDescribeDto) b.getSerializable("info");
        tps = VelvanorPreferencesSetting.getInstance(getActivity());
        listview.setOnItemClickListener(this);
        listInfoView.setInfoText(info == null ? "" : info.getChoiceInfo());
        listview.setOnRefreshListener(this);
        listview.setShowIndicator(false);
        setListDivider(listview.getRefreshableView(), R.drawable.list_divider_full_width);
        // Hidden at start for VIP users; onEventBus repeats this check when user info changes, and
        // nothing here shows the button again.
        if (VelvanorApplication.getApplication().isVipUser()) {
            btVip.setVisibility(View.GONE);
        }
        mRecordListAdapter = new RecordListSetAdapter(getActivity(), mAllList);
        mRecordListAdapter.showBtn(false, true, false, false, false);
        mRecordListAdapter.setOnDataClickListener(this);
        listview.setAdapter(mRecordListAdapter);
    }

    /**
     * Creates the operation lazily with the current mSearchKey and attaches this fragment as
     * listener only once, so repeated calls fetch successive pages of one query; results come back
     * through onOpenOperationFinished.
     */
    private void search() {
        if (mSearchMusicOperation == null) {
            mSearchMusicOperation = new OpenSearchMusicOperation(mSearchKey);
            mSearchMusicOperation.addOperationListener(this);
        }
        mSearchMusicOperation.requestNextPage();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_chant_choice;
    }

    @Override
    public void onDestroy() {
        mDownloadEngine.deregisterDownloadObserver(this);
        if (mMediaPlayer != null) {
            // The player is stopped and released here.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives plain string events on the main thread and reacts only to the user-info-changed
     * string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String event) {
        if (event.equals(getResources().getString(R.string.event_bus_userinfo_changed))) {
            if (VelvanorApplication.getApplication().isVipUser()) {
                btVip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTabUnselected() {
        // Pauses the preview when the tab is left and marks the adapter paused (3), so a later
        // click on the same row resumes instead of restarting.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mRecordListAdapter != null)
                mRecordListAdapter.setPlayState(3);
        }
    }

    @Override
    public void onTabSelected() {
    }

    // Play states used by the adapter: 1 = idle, 2 = playing, 3 = paused
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The app player is paused first so the preview does not play over it.
        IPlayerEngine playerEngine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        if (playerEngine.isPlaying()) {
            playerEngine.pause();
        }
        RecordInfo recordInfo = (RecordInfo) mRecordListAdapter.getItem(position);
        try {
            // Three cases: no current record in the adapter (nothing played yet, or playback
            // completed) starts a new player; the same record toggles pause or resume; a different
            // record replaces the player. For example, clicking row A, then A again while it
            // plays, gives states 2 then 3; clicking row B next releases A's player and starts B.
            if (mRecordListAdapter.getRecordInfo() == null) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
                // prepareAsync returns at once, and playback starts only in onPrepared, so the
                // adapter shows state 2 while the stream is still preparing.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(recordInfo.getRecord_url());
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mMediaPlayer.start();
                    }
                });
                mMediaPlayer.prepareAsync();
                mRecordListAdapter.setPlayState(2);
                mRecordListAdapter.setPlayRecordInfo(recordInfo, 2);
            } else {
                // Compared by reference, which works because both objects come from the same
                // adapter list.
                if (recordInfo == mRecordListAdapter.getRecordInfo()) {
                    // Pauses only when the adapter says playing and the player really is playing;
                    // a click during preparation (state 2, not yet playing) matches neither branch
                    // and changes nothing.
                    if ((recordInfo == mRecordListAdapter.getRecordInfo()) && mRecordListAdapter.getPlayState() == 2 && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mRecordListAdapter.setPlayState(3);
                    } else if ((recordInfo == mRecordListAdapter.getRecordInfo()) && mRecordListAdapter.getPlayState() == 3) {
                        mMediaPlayer.start();
                        mRecordListAdapter.setPlayState(2);
                    }
                } else {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(recordInfo.getRecord_url());
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mMediaPlayer.start();
                        }
                    });
                    mMediaPlayer.prepareAsync();
                    mRecordListAdapter.setPlayState(2);
                    mRecordListAdapter.setPlayRecordInfo(recordInfo, 2);
                }
            }

            // Set after every click, so both a new player and a reused one report completion to
            // onCompletion.
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnCompletionListener(this);
            }
        } catch (IOException e) {
            VelvanorToast.makeText(getActivity(), getResources().getString(R.string.baibian_paly_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clearing the adapter's record and setting state 1 sends the next row click through the
        // first branch, which releases the finished player and builds a new one.
        mRecordListAdapter.setPlayRecordInfo(null, 1);
    }

    @Override
    public void onDataClick(View view, int tag, Object data) {
        // Only tag 5 (the cutting action) is handled; other tags and non-RecordInfo data are
        // ignored.
        if (data instanceof RecordInfo) {
            final RecordInfo recordInfo = (RecordInfo) data;
            if (recordInfo == null) return;
            if (tag == 5) {
                // When openVipPrompt returns false, the action stops here.
                if (CommonMethod.openVipPrompt(getActivity()) == false) return;
                IDownloadManager downloadManager = VelvanorApplication.getApplication().getDownloadManager();
                // A track already in the download list opens the cutting screen straight from its
                // download path; otherwise the user is asked to confirm a download first.
                if (downloadManager.isInDownloadList(recordInfo.getMusicId())) {
                    // The preview is paused before leaving for the cutting screen so it does not
                    // keep playing behind it.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mRecordListAdapter.setPlayState(3);
                    }
                    Intent intent = new Intent(getContext(), MusicCuttingActivity.class);
                    intent.putExtra("inpath", recordInfo.getDownLoadPath());
                    intent.putExtra("out_path_dir", FileUtils.getChoiceDir());
                    startActivity(intent);
                } else {
                    final MessageDialog messageDialog = new MessageDialog(getActivity(), getResources().getString(R.string.prompt_cutting_download));
                    messageDialog.setOkbtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The progress dialog stays up until onDownloadCompleted dismisses it
                            // for the matching job; because it is cancelable, the user may close
                            // it earlier.
                            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.prompt), getResources().getString(R.string.loading_wait), false, true);
                            downloadMusic = recordInfo;
                            DownloadHolder.doDownloadMusicByRecordInfo(recordInfo);
                            messageDialog.dismiss();
                        }
                    }).setCancelbtn(null).show();
                }
            }
        }
    }

    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.mOnDataClickListener = onDataClickListener;
    }

    private OnDataClickListener mOnDataClickListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, which is why callbacks such as
        // onOpenOperationFinished check listview and loadingview for null.
        unbinder.unbind();
    }

    @Override
    public void onOpenOperationFinished(OpenOperation operation, OperationResult result) {
        // The refresh indicator and loading view are cleared whatever the result, so a failed page
        // does not leave them spinning.
        if (listview != null)
            listview.onRefreshComplete();
        if (loadingview != null)
            loadingview.hideLoading();
        // Failure, null result or null data adds nothing and leaves the pull mode unchanged.
        if (result != null && result.succ && result.data != null) {
            ArrayList<VelvanorMusicInfo> temp = (ArrayList<VelvanorMusicInfo>) result.data;
            // Both lists grow in step. mAllList holds the RecordInfo conversions of the same pages
            // that are in mAllListVelvanorMusic.
            if (temp != null && temp.size() > 0) {
                mAllListVelvanorMusic.addAll(temp);
                List<RecordInfo> list = RecordInfo.toListFromVelvanorMusicInfo(temp);
                mAllList.addAll(list);
                mRecordListAdapter.notifyDataSetChanged();
            }
            if (listview != null)
                listview.setMode(result.hasMore ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        search();
    }


    @OnClick({R.id.btVip, R.id.bt_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btVip:
                startActivity(new Intent(getContext(), VipOrderActivity.class));
                break;
            case R.id.bt_search:
                // The search key is read from the input each time; empty input shows a toast and
                // leaves the current results in place.
                mSearchKey = etSearch.getText().toString();
                if (TextUtils.isEmpty(mSearchKey)) {
                    velvanorToast(R.string.search_no_input);
                    return;
                }
                loadingview.showLoading();
                // Old results are cleared before a new search. The adapter is notified right
                // away.
                mAllList.clear();
                mAllListVelvanorMusic.clear();
                mRecordListAdapter.notifyDataSetChanged();
                // The previous operation is cancelled and dropped, so the search() below creates a
                // new one starting from the first page of the new key.
                if (mSearchMusicOperation != null) {
                    mSearchMusicOperation.cancel();
                    mSearchMusicOperation = null;
                }
                search();
                // Hides the soft keyboard once the search has been started.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                break;
        }
    }

    @Override
    public void onDownloadChanged(IDownloadManager downloadManager) {

    }

    @Override
    public void onDownloadDeleted(DownloadJob job) {

    }

    @Override
    public void onDownloadCompleted(DownloadJob job) {
        // Reacts only to the job whose data id equals the pending record's music id; completions
        // of other downloads are ignored.
        if (downloadMusic != null && downloadMusic.getMusicId().equals(job.getDownDataId())) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mRecordListAdapter.setPlayState(3);
            }
            Intent intent = new Intent(getContext(), MusicCuttingActivity.class);
            // Uses the job's own download path, which is the file the download just produced.
            intent.putExtra("inpath", job.getDownPath());
            intent.putExtra("out_path_dir", FileUtils.getChoiceDir());
            startActivity(intent);
        }
    }
}
