/*
 * Shows one scene's details and lets the user play, discuss, map, share and recommend it. On first
 * activity creation it reads the scene id and title from saved state or the arguments, then starts
 * a detail request. The result comes back through onHttpOperationFinished, which tells requests
 * apart by comparing the finished operation with the stored fields. A successful result fills a
 * header view, an optional web view header, a list of image-text items followed by a track count
 * line and the tracks, and an optional video view, then asks for the discussion count. The video
 * view can switch the activity to full-screen landscape, which back presses and onDestroy undo. A
 * weak handler registered for track changes refreshes the list.
 */
package com.privefen.tienalmusic.fragments.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.EventMapActivity;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.SceneAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.common.WeakHandler.WeakHandlerHolder;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.scene.SceneDetailOperation;
import com.privefen.tienalmusic.http.operation.scene.SceneRecommendOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.ReportItemView;
import com.privefen.tienalmusic.views.SceneHeaderView;
import com.privefen.tienalmusic.views.VelvanorVideoView;
import com.privefen.tienalmusic.views.VelvanorVideoView.VideoViewListener;
import com.privefen.tienalmusic.views.VelvanorWebView;
import com.privefen.tienalmusic.views.VelvanorWebView.OnPageLoadingListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Serves as the listener for its own header and list, the adapter, the music action dialog and
 * every HTTP operation it starts, so each callback first has to work out which source fired.
 */
public class SceneDetailFragment extends TitleFragment implements
        OnClickListener, WeakHandlerHolder, OnDataClickListener,
        OnItemClickListener, HttpOperationListener {
    /**
     * Created only after a successful detail response, so handleMessage checks it for null before
     * refreshing.
     */
    private SceneAdapter mSceneAdapter = null;

    private WeakHandler mWeakHandler = null;

    /**
     * Required, because an empty id makes the fragment leave right away in onFirstActivityCreated.
     */
    private String mSceneId = null;

    /**
     * Stays null until the detail response arrives, so most actions first check it and do nothing
     * without it.
     */
    private SceneTrackList mScene = null;

    /**
     * Created on the first track click and reused afterwards, with its info replaced on each show.
     */
    private MusicActionDialog mMusicActionDialog = null;

    private SceneHeaderView mHeaderView = null;

    private ListView mListView = null;

    private LoadingView mLoadingView = null;

    /**
     * The three operation fields let onHttpOperationFinished match results by identity and let
     * onDestroy cancel any request still pending.
     */
    private DiscussNumOperation mDiscussNumOperation = null;

    private SceneDetailOperation mSceneDetailOperation = null;

    private VelvanorWebView mWebView = null;

    /**
     * Set only when the scene has at least one video, and read by onTitleBackClick to leave
     * landscape first.
     */
    private VelvanorVideoView mVideoView = null;

    private ReportItemView mReportItemView = null;

    /**
     * When set, this listener takes over the back action completely, ahead of the video and
     * default handling.
     */
    private OnClickListener mOnTitleBackListener = null;

    private ProgressDialog mProgressDialog = null;

    private SceneRecommendOperation mSceneRecommendOperation = null;

    /**
     * The keys "SceneId" and "SceneTitle" must match the ones read in onFirstActivityCreated and
     * written in onSaveInstanceState.
     */
    public static SceneDetailFragment newInstance(String sceneId,
            String sceneTitle) {
        SceneDetailFragment fragment = new SceneDetailFragment();
        Bundle args = new Bundle();
        args.putString("SceneId", sceneId);
        args.putString("SceneTitle", sceneTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_scene_detail;
    }

    public void setOnTitleBackListener(OnClickListener onTitleBackListener) {
        this.mOnTitleBackListener = onTitleBackListener;
    }

    /**
     * Back is handled in priority order: an external listener, then shrinking a landscape video,
     * and only then the default title-bar back.
     */
    @Override
    public void onTitleBackClick() {
        if (mOnTitleBackListener != null) {
            mOnTitleBackListener.onClick(null);
        } else if (mVideoView != null && mVideoView.isLandscape()) {
            mVideoView.setMinSize();
        } else {
            super.onTitleBackClick();
        }
    }

    /**
     * Builds the list with its header and footer, then starts the first detail request. Code later
     * in the class assumes these views exist once the id check has passed.
     */
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mWeakHandler = new WeakHandler(this);
        // Registers the weak handler with message code 0, which handleMessage answers by
        // refreshing the adapter.
        registerTrackChangedReceiver(mWeakHandler, 0);

        String sceneTitle = null;
        // Saved state takes precedence over the arguments, and both use the same key names.
        if (savedInstanceState != null) {
            mSceneId = savedInstanceState.getString("SceneId");
            sceneTitle = savedInstanceState.getString("SceneTitle");
        } else if (getArguments() != null) {
            mSceneId = getArguments().getString("SceneId");
            sceneTitle = getArguments().getString("SceneTitle");
        }

        // With no id nothing can be loaded, so the fragment shows an error and goes back; the
        // return also skips creating every view below.
        if (TextUtils.isEmpty(mSceneId)) {
            velvanorToast(R.string.data_error);
            onTitleBackClick();
            return;
        }

        if (!TextUtils.isEmpty(sceneTitle)) {
            setTitle(sceneTitle);
        }
        setTitleBackgroundColorRes(R.color.translucence_title);

        ((MainActivity) getActivity()).showPlayerBar(true);

        mLoadingView = (LoadingView) getRootView().findViewById(
                R.id.scene_detail_loadingview);
        // Tapping the failure face retries the whole detail request.
        mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getSceneDetail();
            }
        });
        mHeaderView = new SceneHeaderView(getActivity());
        mHeaderView.setOnDataClickListener(this);

        mListView = (ListView) getRootView().findViewById(
                R.id.scene_detail_listview);
        // The header is added as not selectable, but it still shifts list positions, which
        // onItemClick subtracts.
        mListView.addHeaderView(mHeaderView, null, false);
        mListView.setOnItemClickListener(this);

        mReportItemView = new ReportItemView(getActivity());
        mListView.addFooterView(mReportItemView, null, false);
        // The list stays hidden behind the loading view until getSceneDetailFinished succeeds.
        getSceneDetail();
    }

    @Override
    public void onTitleRightClick() {
        share();
    }

    /**
     * Replacing the operation field means only the latest request is matched in
     * onHttpOperationFinished, so a result from an earlier attempt that finishes late is ignored.
     */
    private void getSceneDetail() {
        mLoadingView.showLoading();
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mSceneDetailOperation = SceneDetailOperation.create(mSceneId);
        mSceneDetailOperation.addOperationListener(this);
        mSceneDetailOperation.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("SceneId", mSceneId);
        // The title is read from the title bar, so after a successful load it is the scene's own
        // title and not the title passed in the arguments.
        outState.putString("SceneTitle", getTitle());
        super.onSaveInstanceState(outState);
    }

    /**
     * If full-screen video left the activity in another orientation, this puts it back to
     * portrait, clears full screen and shows the player bar again before releasing the receiver
     * and pending requests.
     */
    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null
                && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Window window = activity.getWindow(); // 得到窗口
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 清除设置
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showPlayerBar(true);
            }
        }
        unregisterTrackChangedReceiver();
        cancelOperationIfRunning(mDiscussNumOperation);
        cancelOperationIfRunning(mSceneDetailOperation);
        cancelOperationIfRunning(mSceneRecommendOperation);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Converts a list position to an adapter position. For example, with the scene header and
        // a web view header, a click at position 3 becomes adapter item 1.
        position = position - mListView.getHeaderViewsCount();
        if (position >= 0 && position < mSceneAdapter.getCount()) {
            Object object = mSceneAdapter.getItem(position);
            if (object instanceof VelvanorMusicInfo) {
                // Adapter items mix image-text entries, a count string and tracks, so the track's
                // index in musicList is found with indexOf. For example, in [image, "count",
                // trackA, trackB], trackB at adapter item 3 maps to index 1. Equal duplicates
                // resolve to the first match.
                int index = mScene.musicList.indexOf(object);
                if (index != -1) {
                    addToPlayList(index, view);
                }
            }
        }
    }

    @Override
    public void onDataClick(View sender, int index, Object data) {
        // Header indexes map to these actions: 0 plays everything from the first track, 1 photo, 2
        // discuss, 3 map location, 4 recommend.
        if (sender == mHeaderView) {
            if (index == 0) {
                addToPlayList(0, null);
            } else if (index == 1) {
                photo();
            } else if (index == 2) {
                discuss();
            } else if (index == 3) {
                location();
            } else if (index == 4) {
                recommendScene(mScene);
            }
        } else if (data instanceof VelvanorMusicInfo) {
            VelvanorMusicInfo info = (VelvanorMusicInfo) data;
            if (mMusicActionDialog == null) {
                mMusicActionDialog = new MusicActionDialog(getActivity());
                mMusicActionDialog.setOnMusicActionListener(this);
            }
            // 11 is the same module value that discuss and getDiscussNum send.
            mMusicActionDialog.setMusicInfo(info, 11);
            mMusicActionDialog.show();
        } else if (index == SceneAdapter.BATCH_ACTION) {
            batchAction();
        } else if (index == SceneAdapter.BATCH_PLAY) {
            batchPlay();
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with the Integer 0 or 1 trigger an action; any other tag or a missing
        // tag is ignored.
        if (v.getTag() instanceof Integer) {
            int index = (Integer) v.getTag();
            switch (index) {
                case 0:
                    batchAction();
                    break;
                case 1:
                    batchPlay();
                    break;
            }
        }
    }

    /**
     * Opens the batch screen with the full track list, and does nothing when the scene has no
     * tracks.
     */
    private void batchAction() {
        if (getMusicCount() > 0) {
            Intent intent = new Intent(getActivity(), MusicBatchActivity.class);
            intent.putExtra("musiclist", mScene.musicList);
            startActivity(intent);
        }
    }

    /**
     * Returns 0 when the scene or its track list has not loaded yet, which turns the batch actions
     * into no-ops.
     */
    private int getMusicCount() {
        int count = 0;
        if (mScene != null && mScene.musicList != null) {
            count = mScene.musicList.size();
        }
        return count;
    }

    private void batchPlay() {
        if (getMusicCount() > 0) {
            addToPlayList(0, null);
        }
    }

    /**
     * Queues the whole track list and starts at index, so playback continues through the rest of
     * the scene. An out-of-range index or an unloaded scene does nothing, and view, which may be
     * null, is only used for the tag animation.
     */
    protected void addToPlayList(int index, View view) {
        if (mScene != null && mScene.musicList != null && index >= 0
                && index < mScene.musicList.size()) {
            VelvanorApplication.getApplication().addPlayList(mScene.musicList,
                    index);
            VelvanorApplication.startMusicTagAnimation(view);
        }
    }

    public void share() {
        if (mScene != null) {
            ShareInfo info = ShareInfo.create(mScene);
            // ShareInfo.create can return null for this scene, and in that case the user gets a
            // "cannot share" toast instead of the dialog.
            if (info != null) {
                WebShareDialog shareDialog = new WebShareDialog(getActivity());
                shareDialog.setShareInfo(info);
                shareDialog.show();
            } else {
                velvanorToast(R.string.track_list_unable_share);
            }
        }
    }

    /**
     * Describes the scene to the discussion screen using its remote id, list image, title and
     * creator.
     */
    private void discuss() {
        if (mScene != null) {
            DiscussObject discussObject = new DiscussObject();
            discussObject.moduleType = 11;
            discussObject.id = mScene.remoteId;
            discussObject.imgUrl = mScene.getListImageUrl();
            discussObject.title = mScene.title;
            discussObject.subTitle = mScene.creator.nickName;
            discussObject.isVip = mScene.creator.isVip;

            Intent intent = new Intent(getActivity(), DiscussActivity.class);
            intent.putExtra("DiscussObject", discussObject);
            startActivity(intent);
        }
    }

    private void photo() {

    }

    private void location() {
        // A coordinate of zero or below counts as no location. Both values go to the map screen as
        // strings.
        if (mScene != null && mScene.longitude > 0 && mScene.latitude > 0) {
            Intent intent = new Intent(getActivity(), EventMapActivity.class);
            intent.putExtra("latitude", String.valueOf(mScene.latitude));
            intent.putExtra("longitude", String.valueOf(mScene.longitude));
            intent.putExtra("address", mScene.address);
            startActivity(intent);
        }
    }

    protected void favorite() {

    }

    /**
     * Message code 0 comes from the track-changed registration; redrawing the rows lets the list
     * reflect the track that is now playing.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (mSceneAdapter != null) {
                    mSceneAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * On success it fills the header and builds the adapter list. A success whose data is not a
     * SceneTrackList, or a failure, shows a toast and the retryable failure face instead.
     */
    private void getSceneDetailFinished(OperationResult result) {
        if (result.succ) {
            if (result.data instanceof SceneTrackList) {
                mScene = (SceneTrackList) result.data;
                setTitle(mScene.title);
                mHeaderView.setSceneTrackList(mScene);

                // The list order is all image-text items, then one count line, then the tracks;
                // onItemClick relies on tracks being found by identity rather than by position.
                ArrayList<Object> list = new ArrayList<Object>();
                if (mScene.imageTextList != null
                        && mScene.imageTextList.size() > 0) {
                    for (ImageTextData imageTextData : mScene.imageTextList) {
                        list.add(imageTextData);
                    }
                }

                if (mScene.musicList != null && mScene.musicList.size() > 0) {
                    // The count line is built from two string resources around the number. For
                    // example, with 3 tracks it becomes total_music_1 + "3" + total_music_2.
                    list.add(getString(R.string.total_music_1)
                            + mScene.musicList.size()
                            + getString(R.string.total_music_2));
                    for (VelvanorMusicInfo musicInfo : mScene.musicList) {
                        list.add(musicInfo);
                    }
                }

                // The web view must be added as a header before setAdapter below.
                addWebViewIfHasWebData();
                mHeaderView.showNoneData(false);
                mSceneAdapter = new SceneAdapter(getActivity(), null, true,
                        list);
                mSceneAdapter.setOnDataClickListener(this);

                // The adapter also receives scroll events from the list.
                mListView.setOnScrollListener(mSceneAdapter);
                mListView.setAdapter(mSceneAdapter);
                mListView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);

                // Only the first video in the list is shown.
                if (mScene.videoList != null && mScene.videoList.size() > 0) {
                    addVideoView(mScene.videoList.get(0));
                }

                // The discussion count is requested only after the scene has loaded, because it
                // needs the scene's remote id.
                mReportItemView.setReportTrackList(mScene);

                // 获取评论数
                getDiscussNum();
            } else {
                velvanorToast(R.string.unknown_error);
                mLoadingView.showFailureFace(R.string.unknown_error);
            }
        } else {
            // The server's error message is shown when there is one; otherwise a generic
            // unknown-error message is used.
            if (result.error != null) {
                mLoadingView.showFailureFace(result.error.msg);
                velvanorToast(result.error.msg);
            } else {
                velvanorToast(R.string.unknown_error);
                mLoadingView.showFailureFace(R.string.unknown_error);
            }
        }
    }

    /**
     * Adds the scene's HTML as a second header below mHeaderView, which raises the header count
     * that onItemClick subtracts. Both page-loading callbacks are left empty.
     */
    private void addWebViewIfHasWebData() {
        if (mScene != null && !TextUtils.isEmpty(mScene.imgTextHtml)) {
            mWebView = new VelvanorWebView(getActivity());
            mWebView.loadWebData(mScene.imgTextHtml);
            mWebView.setOnPageLoadingListener(new OnPageLoadingListener() {
                @Override
                public void onPageLoading(int progress) {

                }

                @Override
                public void onPageFinished() {

                }
            });
            mListView.addHeaderView(mWebView, null, false);
        }
    }

    /**
     * The request is skipped when the scene has no remote id, so the header keeps its default
     * count.
     */
    private void getDiscussNum() {
        if (!TextUtils.isEmpty(mScene.remoteId)) {
            mDiscussNumOperation = DiscussNumOperation.create(
                    11, mScene.remoteId);
            mDiscussNumOperation.addOperationListener(this);
            mDiscussNumOperation.start();
        }
    }

    /**
     * On success the result data is unboxed as an Integer; a count of zero or less leaves the
     * header unchanged.
     */
    private void getDiscussNumFinished(OperationResult result) {
        if (result.succ) {
            int discussNum = (Integer) result.data;
            if (discussNum > 0) {
                setDiscussNum(discussNum);
            }
        }
    }

    protected void setDiscussNum(int num) {
        if (mHeaderView != null) {
            mHeaderView.setDiscussNum(num);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A result from an operation that matches no stored field, such as an earlier detail request
     * after a retry, is dropped.
     */
    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation,
            OperationResult result) {
        if (mSceneDetailOperation == operation) {
            getSceneDetailFinished(result);
        } else if (mDiscussNumOperation == operation) {
            getDiscussNumFinished(result);
        } else if (mSceneRecommendOperation == operation) {
            recommendFinished(result);
        }
    }

    /**
     * The size listener switches between full screen and portrait only while the fragment is
     * attached. It returns false when detached, so the change is reported as not handled.
     */
    public void addVideoView(VelvanorVideoInfo videoInfo) {
        mVideoView = new VelvanorVideoView(getActivity());
        mVideoView.setVideoViewListener(new VideoViewListener() {
            @Override
            public boolean onSizeChanged(VelvanorVideoView view,
                    boolean currentIsMax) {
                if (isAdded()) {
                    if (currentIsMax) {
                        setMaxSize();
                    } else {
                        setMinSize();
                    }
                    return true;
                }
                return false;
            }
        });
        mVideoView.setTitleView(getVelvanorTitleView());
        mVideoView.setIsInScrollView(true);
        mVideoView.setVideoInfo(videoInfo);
        mHeaderView.addVideoView(mVideoView);
    }

    /**
     * Uses sensor-driven landscape on API 9 and above, so either landscape side works, and fixed
     * landscape below that. It then goes full screen and hides the player bar.
     */
    @SuppressLint("InlinedApi")
    private void setMaxSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showPlayerBar(false);
        }
    }

    /**
     * Exactly reverses setMaxSize: portrait, no full screen, and the player bar shown again.
     */
    private void setMinSize() {
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showPlayerBar(true);
        }
    }

    /**
     * Shows a progress dialog that the user can cancel, then sends the scene encoded as JSON text.
     * A JSON encoding error is only printed.
     */
    private void recommendScene(SceneTrackList scene) {
        if (scene != null) {
            try {
                mProgressDialog = ProgressDialog.show(this.getContext(), "提示",
                        "正在推荐...", false, true);
                mSceneRecommendOperation = SceneRecommendOperation
                        .create(SceneTrackList.encodeRecommendJson(scene)
                                .toString());
                mSceneRecommendOperation.addOperationListener(this);
                mSceneRecommendOperation.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the progress dialog if it is still showing. It then shows the server's message
     * when there is a non-empty one, otherwise a generic success or failure message.
     */
    private void recommendFinished(OperationResult result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result.succ) {
            VelvanorToast.makeText(this.getContext(), R.string.recommand_succ);
        } else {
            if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
                VelvanorToast.makeText(this.getContext(), result.error.msg);
            } else {
                VelvanorToast.makeText(this.getContext(), R.string.recommand_fail);
            }
        }
    }
}
