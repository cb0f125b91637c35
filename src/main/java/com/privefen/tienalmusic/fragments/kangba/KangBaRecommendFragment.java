/*
 * Shows a paged list of recommended videos under a zoomable header, and lets the user recommend a
 * song either from a list row or by typing a name and artist in the top view. Page loads go
 * through one RecommendVideoListOperation at a time. Its result reaches onHttpOperationFinished,
 * which routes by the stored operation field; the adapter is built on the first page that carries
 * a video list, and later pages are appended to it. A recommendation uses a separate
 * VideoRecommendOperation field, guarded the same way, with a progress dialog shown until its
 * result returns. mPageIndex starts at 1 and advances only after a page with a non-null video list
 * is applied.
 */
package com.privefen.tienalmusic.fragments.kangba;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.CustomAdapterHelper;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.adapters.views.KangBaRecommendTopView;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoPollInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.RecommendVideoListOperation;
import com.privefen.tienalmusic.http.operation.kangba.VideoRecommendOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class KangBaRecommendFragment extends BaseListZoomFragment implements CustomAdapterHelper,
        OnItemClickListener, OnDataClickListener, HttpOperationListener,View.OnClickListener {

    /**
     * Created lazily from the first page that has a video list; while it is null, failures and
     * empty results take over the whole screen instead of showing inline.
     */
    private KangBaPollListAdapter mKangBaRankListAdapter = null;
    private RecommendVideoListOperation mRecommendListOperation = null;
    private KangBaRecommendTopView mRecommendTopView = null;
    private ListActionBar mListActionBar = null;
    private ListOperationHeaderView mOperationHeaderView = null;

    private VideoRecommendOperation mRecommendOperation = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Page number sent with the next list request; while it is 1 the request also shows the full
     * loading view.
     */
    private int mPageIndex = 1;
    /**
     * Latest page response; share reads its share URL, so sharing before any page has loaded only
     * shows a toast.
     */
    private VideoPollInfo mRecommendVideoInfo = null;

    public KangBaRecommendFragment() {
    }

    public static KangBaRecommendFragment newInstance() {
        return new KangBaRecommendFragment();
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        setTitle(R.string.kb_recommend);
        setOnItemClickListener(this);
        // Load-more stays off until a page reports that more rows remain than are loaded.
        setLoadMoreMode(false);
        initRecommendTopView();
        setListViewDivider(R.drawable.list_divider_video_140);
        showTitleRightAction(false);
        getRecommendVideoList();
    }

    @Override
    public void onLoadingViewFailureFaceClick() {
        getRecommendVideoList();
    }

    private void getRecommendVideoList() {
        // Blocks overlapping page requests, which would otherwise both ask for the same mPageIndex
        // because the index only advances on completion.
        if (mRecommendListOperation != null && mRecommendListOperation.isRunning()) {
            // still running
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // Only the first page covers the screen with the loading view; later pages rely on the
        // load-more footer.
        if (mPageIndex == 1) {
            showLoadingView(true);
        }

        mRecommendListOperation = RecommendVideoListOperation.create(mPageIndex);
        mRecommendListOperation.addOperationListener(this);
        mRecommendListOperation.start();
    }

    @Override
    public void onLoadMore() {
        getRecommendVideoList();
    }

    protected View getOperationView() {
        if (mListActionBar == null) {
            // The same recommend-library button is added here and to the top view's own bar
            // through initListActionBar, and setRecommendPeriods updates whichever bars exist.
            mListActionBar = new ListActionBar(getActivity(), 1);
            initListActionBar(mListActionBar);
        }
        return mListActionBar;
    }

    @Override
    protected int getOperationBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
    }

    @Override
    protected View getHeaderBottomView() {
        if (mOperationHeaderView == null) {
            mOperationHeaderView = new ListOperationHeaderView(getActivity());
            // The listener below handles actions 0 and 3; any other action id is ignored.
            mOperationHeaderView.addButton(3,
                    getString(R.string.introduce));
            mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {
                @Override
                public void onDataClick(View view, int action, Object data) {
                    switch (action) {
                        case 0:
                            share();
                            break;
                        case 3:
                            showInfoView(true);
                            break;
                    }
                }
            });
        }
        return mOperationHeaderView;
    }

    @Override
    public View getCustomTopView(ListAdapter adapter, ViewGroup rootContainer) {
        // Reuses the view built in onBaseFragmentLoad and rebuilds it only if it is missing.
        if (mRecommendTopView == null) {
            initRecommendTopView();
        }
        return mRecommendTopView;
    }

    private void initRecommendTopView() {
        mRecommendTopView = new KangBaRecommendTopView(getActivity());
        mRecommendTopView.setOnRecommendTopListener(new KangBaRecommendTopView.OnRecommendTopListener() {
            @Override
            public void onRecommendClick(KangBaRecommendTopView topView,
                                         String songName, String songArtist) {
                // A null video info marks a free-text recommendation that is not tied to a list
                // row.
                recommend(null, songName, songArtist);
            }
        });
        initListActionBar(mRecommendTopView.getListActionBar());
    }

    private void initListActionBar(ListActionBar listActionBar) {
        listActionBar.addActionButton(0, getString(R.string.kb_recommend_lib),
                R.drawable.ic_periods, this);
    }

    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mRecommendListOperation);
        super.onDestroy();
    }

    /**
     * Writes the same periods text to both action bars, skipping a bar that has not been created
     * yet.
     */
    private void setRecommendPeriods(String text) {
        if (mListActionBar != null) {
            mListActionBar.setInfoText(text);
        }
        if (mRecommendTopView != null) {
            mRecommendTopView.getListActionBar().setInfoText(text);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The adapter gets scroll events only after the first page has created it.
        if (mKangBaRankListAdapter != null) {
            mKangBaRankListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (mKangBaRankListAdapter != null) {
            mKangBaRankListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    private void getRecommendListFinished(OperationResult result) {
        // Called before the result is checked, so the load-more state is reset on failure as well
        // as on success.
        loadMoreCompleted();
        if (result != null && result.succ) {
            if (result.data instanceof VideoPollInfo) {
                mRecommendVideoInfo = (VideoPollInfo) result.data;
                mOperationHeaderView.setCommonVelvanorCreator(mRecommendVideoInfo.headerImgUrl);
                if (mRecommendVideoInfo.mvList != null) {
                    // Header image, periods, intro and the share action are applied only when the
                    // adapter is first built, so these values are taken from that first page
                    // alone.
                    if (mKangBaRankListAdapter == null) {
                        mKangBaRankListAdapter = new KangBaPollListAdapter(getActivity(),
                                1, this,
                                mRecommendVideoInfo.mvList, 1);
                        mKangBaRankListAdapter.setOnDataClickListener(this);
                        setAdapter(mKangBaRankListAdapter);
                        setHeaderImagePath(mRecommendVideoInfo.imgUrl);
                        setRecommendPeriods(mRecommendVideoInfo.periods);
                        setInfo(getString(R.string.kb_recommend), mRecommendVideoInfo.introduce);
                        showTitleRightAction(!TextUtils.isEmpty(mRecommendVideoInfo.shareUrl));
                    } else {
                        mKangBaRankListAdapter.addVideoList(mRecommendVideoInfo.mvList);
                    }
                    // Example: with totalRow 25, a first page of 20 rows turns load-more on (25 >
                    // 20); once the next page brings the count to 25, 25 <= 25 turns it off.
                    if (mRecommendVideoInfo.totalRow <= mKangBaRankListAdapter.getMVListSize()) {
                        setLoadMoreMode(false);
                    } else {
                        if (!isLoadMoreMode()) {
                            setLoadMoreMode(true);
                        }
                    }
                    showLoadingView(false);
                    // Advances only after a video list is applied, so a successful response
                    // without mvList makes the next request ask for the same page again.
                    mPageIndex++;
                }
            }
            // A success that produced no adapter, such as a missing or null list, shows the
            // no-data view.
            if (mKangBaRankListAdapter == null) {
                showLoadingViewNoData();
            }
        } else {
            // When rows are already shown, the error is reported without replacing the list;
            // otherwise it goes to the full loading view.
            if (mKangBaRankListAdapter != null) {
                showError(null, result);
            } else {
                showError(result);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts 1 from the click position, so position 1 maps to adapter item 0.
        Object infoObj = mKangBaRankListAdapter.getItem(position - 1);
        if (infoObj instanceof VelvanorVideoInfo) {
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("VideoInfo", (VelvanorVideoInfo) infoObj);
            startActivity(intent);
        }
    }

    @Override
    public void onDataClick(View view, int action, Object data) {
        if (data instanceof VelvanorVideoInfo) {
            VelvanorVideoInfo videoInfo = (VelvanorVideoInfo) data;
            recommend(videoInfo, videoInfo.getVideoName(), videoInfo.singerName);
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation source, OperationResult result) {
        // Both operations report here; each result is matched by identity against the current
        // operation fields.
        if (source == mRecommendListOperation) {
            getRecommendListFinished(result);
        } else if (source == mRecommendOperation) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (result.succ) {
                // Redraws the rows after a successful recommendation.
                mKangBaRankListAdapter.notifyDataSetChanged();
                velvanorToast(R.string.recommand_succ);
            } else if (result.error != null) {
                velvanorToast(result.error.msg);
            } else {
                velvanorToast(R.string.recommand_fail);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void recommend(VelvanorVideoInfo videoInfo, String songName, String songArtist) {
        // Checks run in order: song name, artist, login, then a running request; the first that
        // fails shows its message and nothing is sent.
        if (TextUtils.isEmpty(songName)) {
            velvanorToast(R.string.input_music_name_hint);
            return;
        }
        if (TextUtils.isEmpty(songArtist)) {
            velvanorToast(R.string.input_singer_name_hint);
            return;
        }
        // Without a user id, the dialog's OK button opens the login screen and no request is made.
        if (TextUtils.isEmpty(VelvanorApplication.getApplication().getUserId_2())) {
            final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.kangba_poll_hint));
            dialog.setOkbtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
            dialog.show();
            return;
        }

        if (mRecommendOperation != null && mRecommendOperation.isRunning()) {
            // still running
            velvanorToast(R.string.wait_recommend);
            return;
        }
        // The progress dialog is cancelable and is dismissed in onHttpOperationFinished when the
        // result arrives.
        mProgressDialog = ProgressDialog.show(getActivity(), "提示", "推荐中...", true, true);
        mRecommendOperation = VideoRecommendOperation.create(videoInfo, songName, songArtist);
        mRecommendOperation.addOperationListener(this);
        mRecommendOperation.start();
    }

    @Override
    public void share() {
        // Sharing needs a loaded page whose share URL is not empty.
        if (mRecommendVideoInfo == null || TextUtils.isEmpty(mRecommendVideoInfo.shareUrl)) {
            toast(R.string.share_no_url);
            return;
        }
        WebShareDialog dialog = new WebShareDialog(getActivity());
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareTitle = "康巴卫视藏歌排行榜：歌曲推荐";
        shareInfo.shareUrl = mRecommendVideoInfo.shareUrl;
        shareInfo.shareImgUrl = mRecommendVideoInfo.shareImageUrl;
        shareInfo.moduleType = currModuleType();
        dialog.setShareInfo(shareInfo);
        dialog.show();
    }

    private void share(VelvanorVideoInfo videoInfo) {
    }

    @Override
    public int currModuleType() {
        return 34;
    }

    @Override
    protected int getListViewHeightBasedOnChildren() {
        return Integer.MAX_VALUE;
    }
}
