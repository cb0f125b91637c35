/*
 * Shows the interactive area of a music chart screen: a header view whose clicks open other
 * screens or submit an answer, above a list of cover songs loaded by one network request. A
 * loading view and the list take turns being visible, and the loading view's failure face retries
 * the request. Every network result comes back through onHttpOperationFinished, which matches the
 * operation against the field holding the latest request of each kind. Header and cover-row clicks
 * arrive through onDataClick. Answering goes through a phone-number check whose callback submits
 * the stored answer text, and recommending a cover needs a logged-in user.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.KangBaTvInteractPageAdapter;
import com.privefen.tienalmusic.adapters.views.InteractMainCoverItem;
import com.privefen.tienalmusic.adapters.views.KangBaTvInteractTopItemView;
import com.privefen.tienalmusic.data.KangBaInteractInfoV2;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.ShareDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.CoverRecommendOperation_v2;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaInteractAnswerOperation_v2;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaInteractMainOperation_v2;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.ChantMediaPlayer;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * Serves as the listener for its own requests, for header and row clicks, and for the phone check,
 * so all of these callbacks land on this one instance.
 */
public class KangBaTvInteractFragment extends TitleFragment implements
        HttpOperationListener, OnDataClickListener, AdapterView.OnItemClickListener,
        CheckPhoneNumUserHolder.CheckListener {
    private KangBaTvInteractPageAdapter mKangBaTvInteractPageAdapter = null;
    private View mHeaderBottomView = null;
    /**
     * Holds only the latest main request. Results are compared against it by identity, so a result
     * from a replaced request is dropped.
     */
    private KangBaInteractMainOperation_v2 mKangBaInteractMainOperation_v2 = null;
    private KangBaInteractInfoV2 mMainInfo = null;
    /**
     * Shared by the answer and recommend submissions, so whichever one finishes dismisses the
     * dialog currently stored here.
     */
    private ProgressDialog mProgressDialog = null;
    private ListOperationHeaderView mOperationHeaderView = null;
    /**
     * Backing list handed to the adapter; showList appends the main result's musicList to it.
     */
    private ArrayList<VelvanorMusicInfo> mList = null;
    private KangBaTvInteractTopItemView mTopItemView = null;
    private KangBaInteractAnswerOperation_v2 mInteractAnswerOperation_v2 = null;
    private CoverRecommendOperation_v2 mCoverRecommendOperation_v2 = null;
    private ChantMediaPlayer mChantMediaPlayer = null;

    private CheckPhoneNumUserHolder mCheckPhoneNumUserHolder = null;
    /**
     * Answer text kept from the header click until onCheckFinsh submits it.
     */
    private String mAnswerText = null;
    private PullToRefreshListView mListView = null;
    private LoadingView mLoadingView = null;

    public static KangBaTvInteractFragment newInstance() {
        return new KangBaTvInteractFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Found through the activity's view tree. The publish screen uses the same layout and ids
        // but looks them up in its own root view.
        mListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.interact_main_listview);
        // With the mode DISABLED neither pull gesture is offered, so reloading normally starts
        // from the failure face instead.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mTopItemView = new KangBaTvInteractTopItemView(getActivity());
        mTopItemView.setOnDataClickListener(this);
        // Added with isSelectable false, so the header takes list position 0 and is not delivered
        // as a row click.
        mListView.getRefreshableView().addHeaderView(mTopItemView, null, false);
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getKangBaInteractMaininfo();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getKangBaInteractMaininfo();
            }
        });
        mListView.setOnItemClickListener(this);
        mLoadingView = (LoadingView) getActivity().findViewById(
                R.id.interact_main_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKangBaInteractMaininfo();
            }
        });
        getKangBaInteractMaininfo();
        // The request above is started before this list exists. showList appends to mList, so it
        // must be created before the main result is handled.
        mList = new ArrayList<VelvanorMusicInfo>();
        setTitleBackgroundColorRes(R.color.translucence_title);
        // The holder gets this fragment as its CheckListener, so a finished check comes back
        // through onCheckFinsh.
        mCheckPhoneNumUserHolder = new CheckPhoneNumUserHolder(this);
    }

    /**
     * Opens the share dialog before the base title handles the click.
     */
    public void onTitleRightClick() {
        share();
        super.onTitleRightClick();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_interact_main;
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
    }

    /**
     * A running request only triggers a wait toast. It is not reused; the new request replaces it
     * in the field, so the older result no longer matches in onHttpOperationFinished.
     */
    private void getKangBaInteractMaininfo() {
        if (mKangBaInteractMainOperation_v2 != null
                && mKangBaInteractMainOperation_v2.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
        }
        showLoading();
        mKangBaInteractMainOperation_v2 = KangBaInteractMainOperation_v2
                .create();
        mKangBaInteractMainOperation_v2.addOperationListener(this);
        mKangBaInteractMainOperation_v2.start();
    }

    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mKangBaInteractMainOperation_v2);
        cancelOperationIfRunning(mInteractAnswerOperation_v2);
        super.onDestroy();
    }

    private void launchRecommend() {
        launchFragment(KangBaRecommendFragment_v2.newInstance(),
                "KangBaRecommendFragment_v2");
    }

    private void launchCoverMore() {
        launchFragment(KangBaInteractCoverMoreFragment.newInstance(),
                "KangBaInteractCoverMoreFragment");
    }

    private void launchStar() {
        launchFragment(KangBaInteractStarFragment.newInstance(),
                "KangBaInteractStarFragment");
    }

    private void launchPublish() {
        launchFragment(KangBaTvInteractPublishFragment.newInstance(),
                "KangBaTvInteractPublishFragment");
    }

    private void launchHot() {
        launchFragment(KangBaInteractHotFragment.newInstance(), "KangBaInteractHotFragment");
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation op,
            OperationResult result) {
        // A result from an operation that no longer sits in any of the three fields matches no
        // branch and is ignored.
        if (op == mKangBaInteractMainOperation_v2) {
            getKangBaMainFinished(result);
        } else if (op == mInteractAnswerOperation_v2) {
            answerFinished(result);
        } else if (op == mCoverRecommendOperation_v2) {
            recommendFinished(result);
        }
    }

    /**
     * Dismisses the submit dialog in every case. A null result, or a failure without an error
     * object, shows no message.
     */
    private void answerFinished(OperationResult result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null && result.succ) {
            toast(R.string.interact_answer_suc);
        } else {
            if (result != null && result.error != null) {
                toast(result.error.msg);
            }
        }
    }

    /**
     * Same flow as answerFinished, but for a cover recommendation and with its own success text.
     */
    private void recommendFinished(OperationResult result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null && result.succ) {
            toast(R.string.recommand_succ);
        } else {
            if (result != null && result.error != null) {
                toast(result.error.msg);
            }
        }
    }

    private void getKangBaMainFinished(OperationResult result) {
        if (result != null && result.succ) {
            // A successful result whose data is not a KangBaInteractInfoV2 is handled like a
            // failure.
            if (result.data instanceof KangBaInteractInfoV2) {
                mMainInfo = (KangBaInteractInfoV2) result.data;
                showList();
            } else {
                showError(mLoadingView, result);
            }
        } else {
            showError(mLoadingView, result);
        }
    }

    /**
     * Fills the header, appends the music list, and builds a new adapter that also receives scroll
     * events. The recommend hint is hidden only when mList is empty after appending, for example
     * after a first load whose musicList is empty.
     */
    private void showList() {
        mTopItemView.setData(mMainInfo);
        mList.addAll(mMainInfo.musicList);
        mKangBaTvInteractPageAdapter = new KangBaTvInteractPageAdapter(
                getActivity(), mList);
        mKangBaTvInteractPageAdapter.setOnDataClickListener(this);
        mListView.setOnScrollListener(mKangBaTvInteractPageAdapter);
        mListView.setAdapter(mKangBaTvInteractPageAdapter);
        if (mList != null && mList.size() == 0) {
            mTopItemView.showRecommendHintView(false);
        }
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Needs loaded main info whose joinProgramInfo has a non-empty shareUrl. Before the first
     * successful load, or when there is no URL, only a toast is shown.
     */
    private void share() {
        if (mMainInfo != null && mMainInfo.joinProgramInfo != null && !TextUtils.isEmpty(mMainInfo.joinProgramInfo.shareUrl)) {
            WebShareDialog dialog = new WebShareDialog(getActivity());
            ShareInfo info = new ShareInfo();
            info.shareTitle = "康巴卫视藏歌榜：互动区";
            info.shareUrl = mMainInfo.joinProgramInfo.shareUrl;
            info.shareImgUrl = mMainInfo.joinProgramInfo.shareImgUrl;
            info.moduleType = 13;
            dialog.setShareInfo(info);
            dialog.show();
        } else {
            toast(R.string.share_no_url);
        }
    }

    @Override
    public void onDataClick(View view, int type, Object data) {
        // clicks on a cover item: 1 recommends, 2 shares
        if (view instanceof InteractMainCoverItem) {
            if (type == 1) {
                recommendCoverMusic((VelvanorMusicInfo) data);
            } else if (type == 2) {
                shareCoverMusic((VelvanorMusicInfo) data);
            }
            // Returning here keeps cover clicks out of the header switch, since both use the codes
            // 1 and 2.
            return;
        }
        // clicks from the top item view
        switch (type) {
        case 1:
            launchRecommend();
            break;
        case 2:
            launchHot();
            break;
        case 3:
            launchStar();
            break;
        case 4:
            launchPublish();
            break;
        // The text is stored in a field because the submit only happens later, in onCheckFinsh.
        // Data that is not a String is ignored.
        case 5: {
            if (data instanceof String) {
                mAnswerText = (String) data;
                answer();
            }
        }
            break;
        case 8:
            launchCoverMore();
            break;
        default:
            break;
        }
    }

    private void recommendCoverMusic(VelvanorMusicInfo info) {
        // Login is checked before the null check, so a logged-out user sees the login prompt even
        // when the item is null.
        if (!checkLogin(getString(R.string.interact_recommend_login)))
            return;
        if (info == null)
            return;
        // The dialog cannot be cancelled and stays up until recommendFinished dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在提交...",
                false, false);
        mCoverRecommendOperation_v2 = CoverRecommendOperation_v2.create(info.coverId);
        mCoverRecommendOperation_v2.addOperationListener(this);
        mCoverRecommendOperation_v2.start();
    }

    private void shareCoverMusic(VelvanorMusicInfo info) {
        ShareDialog dialog = new ShareDialog(getContext());
        dialog.setMusicInfo(info, 0);
        dialog.show();
    }

    /**
     * When the stored user id is empty, this shows a modal prompt and returns false. OK opens
     * LoginActivity, and the cancel button only closes the prompt. The interrupted action does not
     * resume after login.
     */
    private boolean checkLogin(String msg) {
        if (Common.isEmpty(VelvanorApplication.getApplication().getUserId_2())) {
            new MessageDialog(getContext(), msg)
                    .setCancelbtn(null)
                    .setOkbtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getContext(),
                                    LoginActivity.class));
                        }
                    }).setModalStyle().show();
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    /**
     * Only starts the phone check. The request is sent in answerQuestion once the holder calls
     * onCheckFinsh.
     */
    private void answer() {
        mCheckPhoneNumUserHolder.checkPhoneNumUser(getActivity(),
                getString(R.string.interact_answer_login),
                getString(R.string.interact_input_phone), null);
    }

    /**
     * An empty number submits nothing. mMainInfo must already be loaded, because its subjectId and
     * periodId go into the request.
     */
    private void answerQuestion(String number, String answerText) {
        if (!Common.isEmpty(number)) {
            // The dialog cannot be cancelled and stays up until answerFinished dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在提交...",
                    false, false);
            mInteractAnswerOperation_v2 = KangBaInteractAnswerOperation_v2.create(
                    answerText, mMainInfo.subjectId, mMainInfo.periodId, number);
            mInteractAnswerOperation_v2.addOperationListener(this);
            mInteractAnswerOperation_v2.start();
        }
    }
    
    private String mPhoneNum = "";
    
    @Override
    public void onCheckFinsh(String phone, Object data) {
        answerQuestion(phone, mAnswerText);
    }
}
