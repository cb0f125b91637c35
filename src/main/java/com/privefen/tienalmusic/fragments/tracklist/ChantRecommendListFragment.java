/*
 * Shows past chant recommendations 30 at a time in a list that loads more on pull-up. It also
 * previews a record with its own MediaPlayer and adds a picked batch to the stored ring list.
 * onFirstActivityCreated wires the adapter and listeners and sends the first request. Each getData
 * call builds a new Client for page mPage, and callback appends the converted sets to list, which
 * the adapter shares. Item clicks come through onDataClick, which sends single records to
 * playButton and type 21 lists to setChant.
 */
package com.privefen.tienalmusic.fragments.tracklist;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.fenlalin.api.ApiCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.ChantRecommendSetListAdapter;
import com.privefen.tienalmusic.adapters.views.ChantRecommendItemView;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.RecordInfoSet;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.api.ChantApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChantRecommendListFragment extends TitleFragment implements OnDataClickListener, MediaPlayer.OnCompletionListener {
    @BindView(R.id.listView)
    PullToRefreshListView listView;
    @BindView(R.id.loadingView)
    LoadingView loadingView;
    Unbinder unbinder;
    /**
     * Preview player owned by this fragment, replaced for each new record and stopped in
     * onDestroyView; it is separate from the app-wide player engine, which playButton pauses.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Backing list shared with the adapter; it is changed in place, so notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private List<RecordInfoSet> list = new ArrayList<RecordInfoSet>();
    private ChantRecommendSetListAdapter   adapter;
    /**
     * 1-based page number sent to the API; it is raised before each load-more request.
     */
    private int mPage = 1;
    private Client client;
    private VelvanorPreferencesSetting tps;
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is raised before the request so that callback can compare it with the
            // reported page count.
            mPage++;
            getData();
        }
    };
    private ApiCallback callback = new ApiCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(final Object result) {
            // The refresh and loading indicators end both on success and on a null result.
            listView.onRefreshComplete();
            loadingView.hideLoading();
            if (result != null) {
                DataResponse response = (DataResponse) result;

                // Once the last page has arrived, paging is turned off; e.g. with getPages()
                // returning 3, the response to page 3 disables pull-up.
                if (mPage >= response.getPages()) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Data that is not a List adds no rows, but the adapter is still notified.
                if (response.getData() instanceof List) {
                    List recordInfoList = (List) response.getData();
                    list.addAll(RecordInfoSet.convertByChantRecommend(recordInfoList));
                }
                adapter.notifyDataSetChanged();
            } else {
                loadingView.showFailureFace(getResources().getString(R.string.data_error));
            }
        }
    };

    public static ChantRecommendListFragment newInstance() {
        return new ChantRecommendListFragment();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_chant_recommend_list;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        tps = VelvanorPreferencesSetting.getInstance();
        adapter = new ChantRecommendSetListAdapter(getContext(), list);
        adapter.setOnDataClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(onRefreshListener2);
        // Only pull-from-end is enabled, which gives load-more paging from the bottom of the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        getData();
        loadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.hideFailureFace();
                loadingView.showLoading();
                // Retry restarts paging: the rows are cleared and mPage is reset, so page 1 is not
                // appended on top of rows that were already loaded.
                list.clear();
                mPage = 1;
                getData();
            }
        });
        loadingView.showLoading();
    }

    private void getData() {
        // Each call replaces client, so onDestroyView cancels only the latest request; the page
        // size is fixed at 30.
        client = new Client(ChantApi.PastRecommend(String.valueOf(mPage), "30"), callback);
        client.request();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view goes, the pending request is cancelled and preview playback is stopped.
        unbinder.unbind();
        if (client != null) {
            client.cancel(true);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataClick(View v, int type, Object data) {
        // An item view carrying a RecordInfo toggles preview. Type 21 with a List is the batch-set
        // action, and it goes ahead only when the VIP prompt returns true.
        if (v instanceof  ChantRecommendItemView && data instanceof  RecordInfo) {
            playButton((RecordInfo) data);
        } else if (type == 21 && data instanceof List) {
            if(!CommonMethod.openVipPrompt(getActivity())){
                return;
            }
            setChant((List<RecordInfo>) data);
        }
    }

    /**
     * Merges the selected records into the stored ring list, keeping at most 6. The passed list
     * itself is edited: records the stored list already contains are removed first. E.g. 4 stored
     * and 3 picked, one already stored, leaves 2, and 4 + 2 = 6 is allowed; 4 stored and 3 new
     * picked gives 7 and shows the limit toast without saving.
     */
    private void setChant(List<RecordInfo> playList) {
        if (playList != null && playList.size() > 0) {
            ArrayList<RecordInfo> lists = tps.getChangeRing();
            for (int i = 0; i < lists.size(); i++) {
                Object object = lists.get(i);
                if (playList.contains(object)) {
                    playList.remove(object);
                }
            }
            if (lists.size() + playList.size() > 6) {
                VelvanorToast.makeText(getContext(), String.format(getResources().getString(R.string.myring_batch_set_max), 6, tps.getChangeRingSize()));
                return;
            }
            for (int i = 0; i < playList.size(); i++) {
                RecordInfo recordInfo = playList.get(i);
                // A record whose URL is not an existing local file gets a download started, and
                // its URL is switched to the download path before it is saved.
                File file = new File(recordInfo.getRecord_url());
                if (!file.exists()) {
                    DownloadHolder.doDownloadMusicByRecordInfo(recordInfo);
                    recordInfo.setRecord_url(recordInfo.getDownLoadPath());
                }
            }
            lists.addAll(playList);
            tps.setChangeRing(lists);
            // The ring list is saved first and then applied, after which success is toasted.
            CommonMethod.setChantMusic(getContext());
            VelvanorToast.makeText(getActivity(),R.string.myring_batch_set_succeed);
        }

    }

    /**
     * Toggles preview of one record. An identity check against the adapter's current record
     * decides between starting a new player and pausing or resuming the current one. The adapter
     * gets state 2 after start and 3 after pause.
     */
    private void playButton(final RecordInfo recordInfo) {
        if (recordInfo == null || TextUtils.isEmpty(recordInfo.getRecord_url())) {
            toast(R.string.data_error);
            return;
        }
        IPlayerEngine playerEngineInterface = VelvanorApplication.getApplication().getPlayerEngineInterface();
        // The app-wide player is paused so that two sources don't play at once.
        if (playerEngineInterface.isPlaying()) {
            playerEngineInterface.pause();
        }
        try {
            if (adapter.getRecordInfo() == null || recordInfo != adapter.getRecordInfo()) {
                // 每次更换播放内容，都先停止上次播放的
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();
                // The adapter is marked only after preparation finishes, so its state follows
                // actual playback.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                        adapter.setPlayState(2);
                        adapter.setPlayRecordInfo(recordInfo, 2);
                    }
                });
                mMediaPlayer.setDataSource(recordInfo.getRecord_url());
                // prepareAsync keeps the UI thread free; start happens in onPrepared.
                mMediaPlayer.prepareAsync();
            } else {
                // 重复点击 ，播放或者暂停
                if (recordInfo == adapter.getRecordInfo() && adapter.getPlayState() == 2) {
                    mMediaPlayer.pause();
                    adapter.setPlayState(3);
                } else if (recordInfo == adapter.getRecordInfo() && adapter.getPlayState() == 3) {
                    mMediaPlayer.start();
                    adapter.setPlayState(2);
                }
            }
            // The completion listener is set after every branch, so the end of any preview reaches
            // onCompletion.
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnCompletionListener(this);
            }
        } catch (IOException e) {
            VelvanorToast.makeText(getActivity(), getResources().getString(R.string.baibian_paly_error));
            e.printStackTrace();
        }

    }


    /**
     * Optional handler for the title back button; when it is null, the base behaviour runs.
     */
    private View.OnClickListener mOnTitleBackListener;

    public void setOnTitleBackListener(View.OnClickListener listener) {
        mOnTitleBackListener = listener;
    }

    @Override
    public void onTitleBackClick() {
        if (mOnTitleBackListener != null) {
            // The listener receives a null View, so it must not depend on its argument.
            mOnTitleBackListener.onClick(null);
        } else {
            super.onTitleBackClick();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When a preview ends, the adapter gets a null record and state 1.
        adapter.setPlayMusicInfo(null, 1);
    }
}
