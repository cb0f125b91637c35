/*
 * Shows a song-chart page made of a header of top items, an introduction view and a list of videos
 * that can be voted on. onBaseFragmentLoad requests the main data, and onHttpOperationFinished
 * routes each result by comparing the operation with the three stored operation fields. A vote
 * click from the adapter goes through the phone-number check holder, and its onCheckFinsh callback
 * starts the vote operation. A successful vote, a successful purchase or a detail-page result then
 * fetches the video again and merges its goodList and poll values into mList in place. mList is
 * the list the adapter holds, so it is cleared and refilled rather than replaced.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.adapters.views.KangBarTopItemView;
import com.privefen.tienalmusic.common.StringUtils;
import com.privefen.tienalmusic.data.KangBaPollInfoV2;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.VideoPayDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaMainOperation_v2;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaQueryVideoOperation_v2;
import com.privefen.tienalmusic.http.operation.kangba.v2.VideoPollOperation_v2;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 康巴卫视主页面
 */
public class KangBaTvMainFragment extends BaseListZoomFragment implements View.OnClickListener, HttpOperationListener, AdapterView.OnItemClickListener, KangBarTopItemView.OnKangBarTopItemClickListener, OnDataClickListener, CheckPhoneNumUserHolder.CheckListener {

    /**
     * Created on the first successful load in showList and null before that, which is why the
     * scroll forwarding and updataVideoInfo check it.
     */
    private KangBaPollListAdapter mKangBaPollListAdapter = null;
    private VelvanorTextView mKBIntroduceTextView = null;
    private View mHeaderBottomView = null;
    private KangBaMainOperation_v2 mKangBaMainOperation_v2 = null;
    /**
     * Latest successful main response; onItemClick indexes its pollList, and share and
     * getHeaderBottomView read its programInfo.
     */
    private KangBaPollInfoV2 mPollInfoV2 = null;
    private VideoPollOperation_v2 mVideoPollOperation_v2 = null;
    /**
     * One dialog reference is shared by voting and refreshing, and each new show replaces it;
     * pollFinished, updataVideoFinished and onDestroy dismiss it.
     */
    private ProgressDialog mProgressDialog = null;
    private KangBarTopItemView mTopItemView = null;
    private CheckPhoneNumUserHolder mCheckPhoneNumUserHolder = null;
    /**
     * Created once and handed to the adapter, so updates must change this instance rather than
     * assign a new list.
     */
    private ArrayList<VelvanorVideoInfo> mList = null;
    /**
     * Period code from the latest main response, sent to the detail activity and to the
     * single-video refresh query.
     */
    private String mCurrentCode = null;
    private KangBaQueryVideoOperation_v2 mQueryVideoOperation_v2 = null;

    public KangBaTvMainFragment() {
    }

    public static KangBaTvMainFragment newInstance() {
        return new KangBaTvMainFragment();
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        setTitle(R.string.kangba_main_name);
        showTitleRightAction(false);
        setListViewDivider(R.drawable.list_divider_video_140);
        setOnItemClickListener(this);
        // Clicks on this header come back through onKangBarTopItemClick with a type from 0 to 5.
        mTopItemView = new KangBarTopItemView(getActivity());
        mTopItemView.setOnKangBarTopItemClickListener(this);
        addHeaderView(mTopItemView);
        mCheckPhoneNumUserHolder = new CheckPhoneNumUserHolder(this);
        mList = new ArrayList<>();
        getKangBaMaininfo();
    }

    private void getKangBaMaininfo() {
        // A running request only produces a wait toast, and a new operation still replaces the
        // field; onHttpOperationFinished then matches only the newest one.
        if (mKangBaMainOperation_v2 != null && mKangBaMainOperation_v2.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
        }
        //显示加载
        showLoadingView(true);
        mKangBaMainOperation_v2 = KangBaMainOperation_v2.create();
        mKangBaMainOperation_v2.addOperationListener(this);
        mKangBaMainOperation_v2.start();
    }

    @Override
    public void onLoadingViewFailureFaceClick() {
        getKangBaMaininfo();
    }

    @Override
    public void onDestroy() {
        // The top item view is released and the main, vote and refresh operations are cancelled on
        // destroy. A result from a cancelled operation no longer reaches the list.
        if (mTopItemView != null) mTopItemView.release();
        cancelOperationIfRunning(mKangBaMainOperation_v2);
        cancelOperationIfRunning(mVideoPollOperation_v2);
        cancelOperationIfRunning(mQueryVideoOperation_v2);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected View getOperationView() {
        return null;
    }

    @Override
    protected int getOperationBarHeight() {
        return 0;
    }

    @Override
    protected int getListViewHeightBasedOnChildren() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected View getHeaderBottomView() {
        // The intro view is inflated once and reused, but its text is refreshed from the latest
        // response on every call.
        if (mHeaderBottomView == null) {
            initHeaderIntroduceView();
        }
        if (mKBIntroduceTextView != null && mPollInfoV2 != null && mPollInfoV2.programInfo != null && mPollInfoV2.programInfo.intro != null) {
            // Newlines are removed before Html.fromHtml, so line breaks in the intro come only
            // from its markup.
            mKBIntroduceTextView.setText(Html.fromHtml(mPollInfoV2.programInfo.intro.replaceAll("\n", "")));
        }

        return mHeaderBottomView;
    }

    private void initHeaderIntroduceView() {
        mHeaderBottomView = View.inflate(getActivity(), R.layout.list_operation_intro_view, null);
        mKBIntroduceTextView = (VelvanorTextView) mHeaderBottomView.findViewById(R.id.list_operation_intro_tv);
        // The text and the button share the same onClick, which opens the info view without
        // checking which view was clicked.
        mKBIntroduceTextView.setOnClickListener(this);
        mHeaderBottomView.findViewById(R.id.list_operation_intro_btn).setOnClickListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Scroll events are forwarded so the adapter sees them too; nothing is forwarded before
        // the first load creates it.
        if (mKangBaPollListAdapter != null) {
            mKangBaPollListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (mKangBaPollListAdapter != null) {
            mKangBaPollListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    public void onKbListItemClick(VelvanorVideoInfo videoInfo) {
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        // The description is written onto the list item itself before the item is put in the
        // intent.
        videoInfo.kangBaDescribe = "康巴卫视藏歌排行榜：正在打榜中";
        intent.putExtra("ModeType", 7);
        intent.putExtra("VideoInfo", videoInfo);
        intent.putExtra("CurrentCode", mCurrentCode);
        // Request code 110 is the one onActivityResult accepts for merging the returned video.
        startActivityForResult(intent, 110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for request 110 carries a "VelvanorVideo" extra to merge.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            updataVideoInfo((VelvanorVideoInfo) data.getSerializableExtra("VelvanorVideo"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onKangBarTopItemClick(int type) {
        // Types outside 0 to 5 do nothing.
        switch (type) {
            case 0:
                launchRank();
                break;
            case 1:
                launchPoll();
                break;
            case 2:
                launchRecommend();
                break;
            case 3:
                launchProgram();
                break;
            case 4:
                launchMonthPoll();
                break;
            case 5:
                launchNetRank();
                break;
        }
    }

    public void onKbItemPollClick(VelvanorVideoInfo videoInfo) {
        if (videoInfo != null) {
            poll(videoInfo);
        }
    }

    private void launchRank() {
        launchFragment(KangBaTvRankFragment.newInstance(), "KangBaTvRankFragment");
    }

    private void launchPoll() {
    }

    private void launchRecommend() {
        launchFragment(KangBaTvInteractFragment.newInstance(), "KangBaTvInteractFragment");
    }

    private void launchProgram() {
        launchFragment(KangbaTvProgramContainerFragment.newInstance(), "KangBaTvProgramContainerFragment");
    }

    private void launchNetRank() {
        launchFragment(KangBaNetRankFragment.newInstance(), "KangBaNetRankFragment");
    }

    private void launchMonthPoll() {
        launchFragment(KangBaMonthPollFragment.newInstance(), "KangBaMonthPollFragment");
    }

    @Override
    public void onClick(View v) {
        showInfoView(true);
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Results are matched by identity, so a result from an operation that has since been
        // replaced is ignored.
        if (operation == mKangBaMainOperation_v2) {
            getKangBaMainFinished(result);
        } else if (operation == mVideoPollOperation_v2) {
            pollFinished(result);
        } else if (mQueryVideoOperation_v2 == operation) {
            updataVideoFinished(result);
        }
    }

    private void getKangBaMainFinished(OperationResult result) {
        if (result != null && result.succ) {
            if (result.data instanceof KangBaPollInfoV2) {
                mPollInfoV2 = (KangBaPollInfoV2) result.data;
                setHeaderImagePath(mPollInfoV2.programInfo != null ? mPollInfoV2.programInfo.imgUrl : null);
                // Clearing and refilling keeps the instance the adapter already holds.
                if (mList.size() != 0) {
                    mList.clear();
                }
                mCurrentCode = mPollInfoV2.periodsV2.code;
                mList.addAll(mPollInfoV2.pollList);
                // The periods info and setInfo are applied only when the intro is non-empty.
                if (mPollInfoV2.programInfo != null && !StringUtils.isEmpty(mPollInfoV2.programInfo.intro)) {
                    if (mKBIntroduceTextView != null) {
                        mKBIntroduceTextView.setText(Html.fromHtml(mPollInfoV2.programInfo.intro.replaceAll("\n", "")));
                    }
                    mTopItemView.setPeriodsInfo(mPollInfoV2.periodsV2);
                    setInfo(getString(R.string.kangba_main_name), mPollInfoV2.programInfo.intro);
                }
                showList();
                if (mPollInfoV2.programInfo != null && !TextUtils.isEmpty(mPollInfoV2.programInfo.shareUrl)) {

                    // The title share action appears only when a share URL exists; share() checks
                    // the URL again before building the dialog.
                    showTitleRightAction(true);
                }
                // 隐藏加载界面
                showLoadingView(false);
            } else {
                // A successful response whose data is not KangBaPollInfoV2 is shown as a data
                // error.
                showError(null, R.string.data_error);
            }
        } else {
            showError(result);
        }
    }

    private void updataVideoFinished(OperationResult result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null && result.succ) {
            updataVideoInfo((VelvanorVideoInfo) result.data);
        } else {
            VelvanorToast.makeText(getContext(), getString(R.string.kangba_vote_item_refresh_fail));
        }
    }

    private void updataVideoInfo(VelvanorVideoInfo data) {
        if (data != null && mList != null && mList.size() != 0) {
            // A linear search by videoId stops at the first match and copies only goodList and
            // poll onto the held item. For example, if the second of three items matches, only
            // that item changes. The adapter is notified even when nothing matched.
            for (int i = 0; i < mList.size(); i++) {
                VelvanorVideoInfo velvanorVideoInfo = mList.get(i);
                if (data.videoId.equals(velvanorVideoInfo.videoId)) {
                    velvanorVideoInfo.goodList = data.goodList;
                    velvanorVideoInfo.poll = data.poll;
                    break;
                }
            }
            if (mKangBaPollListAdapter != null) {
                mKangBaPollListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showList() {
        if (mKangBaPollListAdapter == null) {
            // The adapter holds mList directly, so later in-place changes appear after
            // notifyDataSetChanged or refreshAdapter.
            mKangBaPollListAdapter = new KangBaPollListAdapter(getActivity(), 2, null, mList, 7);
            mKangBaPollListAdapter.setOnDataClickListener(this);
            setAdapter(mKangBaPollListAdapter);
        } else {
            refreshAdapter();
        }
    }

    @Override
    public void share() {
        if (mPollInfoV2 != null && mPollInfoV2.programInfo != null && !TextUtils.isEmpty(mPollInfoV2.programInfo.shareUrl)) {
            WebShareDialog dialog = new WebShareDialog(getActivity());
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.shareTitle = "康巴卫视藏歌榜";
            shareInfo.shareUrl = mPollInfoV2.programInfo.shareUrl;
            shareInfo.shareImgUrl = mPollInfoV2.programInfo.shareImgUrl;
            // The module type comes from currModuleType, which returns 33.
            shareInfo.moduleType = currModuleType();
            dialog.setShareInfo(shareInfo);
            dialog.show();
        } else {
            toast(R.string.share_no_url);
        }
    }

    @Override
    public int currModuleType() {
        return 33;
    }

    // 打榜
    private void poll(VelvanorVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        // The holder reports back through onCheckFinsh with the entered phone number and this same
        // videoInfo as its data.
        mCheckPhoneNumUserHolder.checkPhoneNumUser(getActivity(), getString(R.string.kangba_poll_hint), getString(R.string.interact_input_phone), videoInfo);
    }

    private void pollFinished(OperationResult result) {
        mProgressDialog.dismiss();
        // A vote counts as successful only when the data is an Integer; the voted video is then
        // queried again, which opens a new progress dialog.
        if (result.succ && result.data instanceof Integer) {
            getUpdataVideo(mVideoPollOperation_v2.getVideoInfo());
            velvanorToast(R.string.poll_succ);
        } else {
            // The server's error message is preferred, and the generic failure toast is used only
            // when there is no error object.
            if (result.error != null) {
                VelvanorToast.makeText(getActivity(), result.error.msg);
            } else {
                velvanorToast(R.string.poll_fail);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 3 gives index 1. The item comes from mPollInfoV2.pollList, which
        // holds the same items that were copied into mList.
        int index = position - 2;// header 有2层
        if (index >= 0 && index < mPollInfoV2.pollList.size()) {
            onKbListItemClick(mPollInfoV2.pollList.get(index));
        }
    }

    @Override
    public void onDataClick(View view, int type, Object data) {
        // Only type 0, a vote click carrying a VelvanorVideoInfo, is handled.
        switch (type) {
            case 0:
                if (data instanceof VelvanorVideoInfo) {
                    onKbItemPollClick((VelvanorVideoInfo) data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示付款dialog
     */
    private void showGoodsDialog(final VelvanorVideoInfo videoInfo) {
        // 未登录跳转登录页面
        UserInfo userInfo = VelvanorApplication.getApplication().getUserInfo();
        // A missing user or an empty user id counts as not logged in.
        if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
            final MessageDialog dialog = new MessageDialog(getContext(), getString(R.string.prompt), getContext().getString(R.string.kangba_poll_hint));
            dialog.setOkbtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            });
            dialog.show();
        } else {
            // 已登录跳转显示付款界面
            VideoPayDialog payDialog = new VideoPayDialog(getActivity(), videoInfo);
            payDialog.setOnBuyGoodsFinishListener(new VideoPayDialog.OnBuyGoodsFinishListener() {
                @Override
                public void onBuyGoodsFinish(boolean succ, String sku, int other, int other1) {
                    if (succ) {
                        // A successful purchase refreshes the video's counts through the same
                        // query used after a vote.
                        getUpdataVideo(videoInfo);
                    }
                }
            });
            payDialog.setModalStyle().show();
        }
    }

    private void getUpdataVideo(VelvanorVideoInfo videoInfo) {
        // The dialog cannot be cancelled by the user; updataVideoFinished dismisses it when the
        // query ends.
        mProgressDialog = ProgressDialog.show(getContext(), "提示", "正在刷新，请稍候...", false, false);
        // The query is keyed on the current period code and the video's id.
        mQueryVideoOperation_v2 = KangBaQueryVideoOperation_v2.create(mCurrentCode, videoInfo.videoId);
        mQueryVideoOperation_v2.addOperationListener(this);
        mQueryVideoOperation_v2.start();
    }

    @Override
    public void onCheckFinsh(String phoneNum, Object data) {
        // An empty phone number ends the flow without voting.
        if (!TextUtils.isEmpty(phoneNum)) {
            // Only one vote runs at a time; a second request while one is running only shows a
            // wait toast.
            if (mVideoPollOperation_v2 != null && mVideoPollOperation_v2.isRunning()) {
                velvanorToast(R.string.wait_poll);
            } else {
                mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在投票...", true, false);
                // The data is the VelvanorVideoInfo that poll() passed to the check.
                mVideoPollOperation_v2 = VideoPollOperation_v2.create((VelvanorVideoInfo) data, phoneNum, true);
                mVideoPollOperation_v2.addOperationListener(this);
                mVideoPollOperation_v2.start();
            }
        }
    }

}
