/*
 * Shows a fixed "hot music" track list: loading the fragment starts an HTTP request for the list,
 * and its result comes back through onHttpOperationFinished. A successful result fills a
 * TrackListAdapter and the base list UI, then starts a second request for the discussion count.
 * Both requests are stored in fields so the dispatcher can match results by identity and onDestroy
 * can cancel them. Row taps add tracks to the play list, adapter data clicks open a per-track
 * action dialog, and the discuss action opens DiscussActivity.
 */
package com.privefen.tienalmusic.fragments.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.MusicListInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.music.HotestMusicListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class HotestMusicFragment extends TrackListFragment implements AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {

    /**
     * Stays null until a list response carries a MusicListInfo; getMusicCount, getTrackList and
     * discuss all test it before reading it.
     */
    private MusicListInfo mMusicListInfo = null;
    private TrackListAdapter mTrackListAdapter = null;

    /**
     * Held so onHttpOperationFinished can recognise its result and onDestroy can cancel it; each
     * retry replaces it with a new operation.
     */
    private HotestMusicListOperation mHotestMusicListOperation = null;

    /**
     * Only created once a MusicListInfo response arrives, so it is still null if the list never
     * loaded.
     */
    private DiscussNumOperation mDiscussNumOperation = null;

    public static HotestMusicFragment newInstance() {
        return new HotestMusicFragment();
    }

    @Override
    protected void onBaseFragmentLoad(Bundle bundle) {
        super.onBaseFragmentLoad(bundle);

        setTitle(R.string.hot_music);

        setLoadMoreMode(false);

        setOnItemClickListener(this);

        setShowFavorite(false);

        // The request only starts here; its result arrives later through onHttpOperationFinished,
        // which fills the list.
        getHotestMusicList();
        showTitleRightAction(false);
        setLanguageButtonShow(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the loading view, then starts a new request with this fragment as listener; used for
     * the first load and for every tap on the failure face.
     */
    private void getHotestMusicList() {
        showLoadingView(true);
        mHotestMusicListOperation = HotestMusicListOperation.create();
        mHotestMusicListOperation.addOperationListener(HotestMusicFragment.this);
        mHotestMusicListOperation.start();
    }

    @Override
    protected int getMusicCount() {
        if (mMusicListInfo != null && mMusicListInfo.musicList != null) {
            return mMusicListInfo.musicList.size();
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The first two rows are not tracks, so row 2 maps to track 0; with 10 tracks, row 12
        // gives 10 and is ignored, as are rows 0 and 1.
        int realPosition = position - 2; // track list offset
        if (realPosition >= 0 && realPosition < getMusicCount()) {
            addToPlayList(realPosition, view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Either request may still be in flight when the fragment is destroyed; the discussion one
        // is still null if the list never arrived.
        cancelOperationIfRunning(mHotestMusicListOperation);
        cancelOperationIfRunning(mDiscussNumOperation);
    }

    @Override
    public int currModuleType() {
        return 36;
    }

    @Override
    protected void favorite() {

    }

    @Override
    public void share() {

    }

    @Override
    public void onLoadingViewFailureFaceClick() {
        getHotestMusicList();
    }

    /**
     * Matches by reference against the stored fields, so a result from an operation no longer held
     * in either field matches neither branch and is dropped.
     */
    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        if (operation == mHotestMusicListOperation) {
            getHotestMusicListFinished(result);
        } else if(operation == mDiscussNumOperation) {
            getDiscussNumFinished(result);
        }
    }

    @Override
    protected ArrayList<VelvanorMusicInfo> getTrackList() {
        if (mMusicListInfo != null && mMusicListInfo.musicList != null) {
            return mMusicListInfo.musicList;
        }
        return null;
    }

    /**
     * Does nothing until list data exists; the module type and id match the pair getDiscussNum
     * asks about, so the count shown belongs to the thread opened here.
     */
    @Override
    protected void discuss() {
        if (mMusicListInfo != null) {
            DiscussObject discussObject = new DiscussObject();
            discussObject.moduleType = 6;
            discussObject.id = "1";
            discussObject.imgUrl = mMusicListInfo.imgUrl;
            discussObject.title = getTitle();
            discussObject.subTitle = "";
            discussObject.isVip = true;

            Intent intent = new Intent(getActivity(), DiscussActivity.class);
            intent.putExtra("DiscussObject", discussObject);
            startActivity(intent);
        }
    }

    /**
     * Three outcomes: request failure shows the server message, success with a payload that is not
     * a MusicListInfo shows a data error, and a MusicListInfo fills the list.
     */
    private void getHotestMusicListFinished(OperationResult result) {
        if(result.succ) {
            if (result.data instanceof MusicListInfo) {
                mMusicListInfo = (MusicListInfo) result.data;

                // A MusicListInfo without a track list shows the empty view instead, but the
                // discussion count is still requested after this block.
                if (mMusicListInfo.musicList != null) {
                    mTrackListAdapter = new TrackListAdapter(getActivity(), true, HotestMusicFragment.this, mMusicListInfo.musicList);
                    mTrackListAdapter.setOnDataClickListener(HotestMusicFragment.this);
                    showLoadingView(false);
                    setTotalTrackNum(mMusicListInfo.musicList.size());
                    setMusicList(mMusicListInfo.musicList);

                    setVelvanorBaseApapter(mTrackListAdapter);

                    setListTopInfoText(mMusicListInfo.intro);

                    setHeaderImagePath(mMusicListInfo.imgUrl);
                    setCommonVelvanorCreator(mMusicListInfo.headerImgUrl);
                } else {
                    showLoadingViewNoData();
                }

                //discuss number
                getDiscussNum();
            }else {
                // Neither of these error branches requests the discussion count.
                showFailureFace(R.string.data_error);
                VelvanorToast.makeText(getActivity(), R.string.data_error);
            }
        }else {
            // The same message goes to the failure face and to a short toast.
            showFailureFace(result.error.msg);
            Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void getDiscussNum() {
        mDiscussNumOperation = DiscussNumOperation.create(6, "1");
        mDiscussNumOperation.addOperationListener(HotestMusicFragment.this);
        mDiscussNumOperation.start();
    }

    /**
     * Failed requests are ignored, and only a positive count is pushed to the UI, so a count of 0
     * changes nothing.
     */
    private void getDiscussNumFinished(OperationResult result) {
        if (result.succ){
            int count = (int) result.data;
            if(count > 0) {
                setDiscussNum(count);
            }
        }
    }

    /**
     * Called by the adapter for row controls; the code argument is not used, and only track data
     * opens the action dialog.
     */
    @Override
    public void onDataClick(View sender, int code, Object data) {
        if (data instanceof VelvanorMusicInfo) {
            VelvanorMusicInfo musicInfo = (VelvanorMusicInfo)data;

            showMusicActionDialog(musicInfo);
        }
    }
}
