/*
 * Shows a ranking list of videos for a chosen period under a zoomable header, with a period
 * picker, a share action and a discussion count. onBaseFragmentLoad calls getRanking(null), which
 * starts a KangBaRankOperation, and onHttpOperationFinished sends its result to
 * getRankingFinished. The first successful result builds the adapter, sets the period labels and
 * the introduction, then starts the discussion count request. Later results only replace the rows.
 * Picking a period in the dialog stores it in mCurrPeriod, updates both action bars through
 * setPeriods and asks for the ranking again with that period's key.
 */
package com.privefen.tienalmusic.fragments.kangba;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.CustomAdapterHelper;
import com.privefen.tienalmusic.adapters.IconRowAdapter;
import com.privefen.tienalmusic.adapters.KangBaRankListAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoRankInfo;
import com.privefen.tienalmusic.dialog.ListItemDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.kangba.KangBaRankOperation;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * @description 康巴卫视排行榜
 *
 */
public class KangBaRankFragment extends BaseListZoomFragment implements HttpOperationListener, CustomAdapterHelper,
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Created once, on the first successful result that carries a video list, and reused through
     * resetMVList afterwards; getRankingFinished also treats null here as "no list shown yet" when
     * choosing how to show an error.
     */
    private KangBaRankListAdapter mKangBaRankListAdapter = null;
    /**
     * The latest ranking request. onHttpOperationFinished matches results to it by identity, so a
     * result from an earlier, replaced instance is ignored.
     */
    private KangBaRankOperation mKangBaRankOperation = null;
    /**
     * The last successful ranking response, read later by share, discuss and initListActionView.
     */
    private VideoRankInfo mVideoRankInfo = null;
    /**
     * Top view of the list, holding the introduction text and a second action bar that shows the
     * same period text as mListActionBar.
     */
    private ListActionView mListActionView = null;
    private ListActionBar mListActionBar = null;

    /**
     * Created lazily by getHeaderBottomView. getRankingFinished calls it without a null check, so
     * the base class must ask for the header view before a successful ranking arrives.
     */
    private ListOperationHeaderView mOperationHeaderView = null;
    // 周期列表
    private ListItemDialog mPeriodsDlg = null;
    // 当前选择的周期
    private KeyValueData mCurrPeriod = null;

    /**
     * Discussion count request, started only when the adapter is first created.
     */
    private DiscussNumOperation mDiscussNumOperation = null;
    /**
     * Periods from the latest response that had a non-null list; while this is null,
     * showPeriodsDlg does nothing.
     */
    private ArrayList<KeyValueData> mPeriodsList = null;

    public static KangBaRankFragment newInstance() {
        return new KangBaRankFragment();
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        // Paging is turned off and the title's right action stays hidden until a response with a
        // share URL arrives; a null period key asks for the default period.
        setTitle(R.string.kangba_main_name);
        setOnItemClickListener(this);
        setLoadMoreMode(false);
        showTitleRightAction(false);
        setListViewDivider(R.drawable.list_divider_video_ranking);
        getRanking(null);
    }

//http api
    private void getRanking(String periodKey) {
        // Only one ranking request may run at a time; a call made while one is running shows a
        // wait toast and is dropped.
        if ((mKangBaRankOperation != null) && mKangBaRankOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        showLoadingView(true);
        mKangBaRankOperation = KangBaRankOperation.create(periodKey);
        mKangBaRankOperation.addOperationListener(this);
        mKangBaRankOperation.start();
    }

    private void getDiscussNum() {
        // Module type 24 and id "1" are the same values that discuss() and currModuleType use, so
        // the count belongs to the thread that discuss() opens.
        mDiscussNumOperation = DiscussNumOperation.create(24, "1");
        mDiscussNumOperation.addOperationListener(this);
        mDiscussNumOperation.start();
    }

    private void getDiscussNumFinished(OperationResult result) {
        if (result.succ) {
            // On success the data is cast straight to Integer.
            int num = (Integer) result.data;
            // Zero or negative counts leave the button text unchanged.
            if (num > 0) {
                setDiscussNum(num);
            }
        }
    }

    protected void setDiscussNum(int discusssNum) {
        if (discusssNum > 0 && mOperationHeaderView != null) {
            // For example, 5 turns button 0 into the discuss label followed by "(5)".
            String text = getString(R.string.discuss) + "(" + discusssNum + ")";
            mOperationHeaderView.setButtonText(0, text);
        }
    }
//#http api

    @Override
    protected View getOperationView() {
        // Built once; initListActionBar gives it the period button with id 0, which onClick
        // matches.
        if (mListActionBar == null) {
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
        }
        return mOperationHeaderView;
    }

    @Override
    public View getCustomTopView(ListAdapter adapter, ViewGroup parentView) {
        // Built when the list first asks for its top view. If the ranking has already arrived, its
        // introduction is set now; otherwise getRankingFinished fills it in later.
        if (mListActionView == null) {
            initListActionView();
        }
        return mListActionView;
    }

    @Override
    public void onDestroy() {
        // Cancels the ranking and discussion count requests so their results are not delivered to
        // a destroyed fragment.
        cancelOperationIfRunning(mKangBaRankOperation);
        cancelOperationIfRunning(mDiscussNumOperation);
        super.onDestroy();
    }

    private void initListActionView() {
        if (mListActionView == null) {
            mListActionView = new ListActionView(getActivity());
            ListInfoView listInfo = mListActionView.getListInfoView();
            listInfo.setTitle(getString(R.string.kangba_rank_rank_introduce));
            if (mVideoRankInfo != null) {
                listInfo.setInfoText(mVideoRankInfo.introduce);
            }
            initListActionBar(mListActionView.getListActionBar());
        }
    }

    private void initListActionBar(ListActionBar actionBar) {
        // Shows the current period, or empty text before one is known. Both action bars get a
        // button with id 0 and this fragment as listener, so either one opens the period dialog.
        if (mCurrPeriod != null) {
            actionBar.setInfoText(mCurrPeriod.value);
        } else {
            actionBar.setInfoText("");
        }
        actionBar.addActionButton(0, getString(R.string.periods_select), R.drawable.ic_periods, this);
    }

    private void setPeriods(String periods) {
        // Either bar may not exist yet, so each is updated only if present.
        if (mListActionBar != null) {
            mListActionBar.setInfoText(periods);
        }
        if (mListActionView != null && mListActionView.getListActionBar() != null) {
            mListActionView.getListActionBar().setInfoText(periods);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The base class handles the event first, then it goes to the adapter once the adapter
        // exists.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mKangBaRankListAdapter != null) {
            mKangBaRankListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (mKangBaRankListAdapter != null) {
            mKangBaRankListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    private void getRankingFinished(OperationResult result) {
        // A result only counts as success when its data is a VideoRankInfo; anything else goes to
        // the error branch.
        if (result != null && result.succ && (result.data instanceof VideoRankInfo)) {
            mVideoRankInfo = (VideoRankInfo) result.data;
            // header creator
            mOperationHeaderView.setCommonVelvanorCreator(mVideoRankInfo.headerImgUrl);
            // list header
            setHeaderImagePath(mVideoRankInfo.imgUrl);
            // list data
            // 周期列表
            if (mVideoRankInfo.periodsList != null) {
                // A null period list in a response keeps the earlier one.
                mPeriodsList = mVideoRankInfo.periodsList;
            }
            if (mVideoRankInfo.mvList != null) {
                // On the first load only, this path sets the adapter, labels, introduction,
                // discussion count and share action. Later loads just swap the rows, so they do
                // not change mCurrPeriod.
                if (mKangBaRankListAdapter == null) {
                    mKangBaRankListAdapter = new KangBaRankListAdapter(getActivity(), true, this, mVideoRankInfo.mvList);
                    // action bar
                    if (mVideoRankInfo.currPeriods != null) {
                        setPeriods(mVideoRankInfo.currPeriods.value);
                        mCurrPeriod = mVideoRankInfo.currPeriods;
                    }
                    if (mListActionView != null) {//排行兼容描述
                        mListActionView.getListInfoView().setInfoText(mVideoRankInfo.introduce);
                    }
                    // adapter
                    setAdapter(mKangBaRankListAdapter);
                    // request get discuss num
                    getDiscussNum();
                    showTitleRightAction(!TextUtils.isEmpty(mVideoRankInfo.shareUrl));
                } else {
                    mKangBaRankListAdapter.resetMVList(mVideoRankInfo.mvList);
                }
                showLoadingView(false);
                // An empty list still hides the loading view and shows the empty list, with a
                // toast.
                if (mVideoRankInfo.mvList.size() == 0) {
                    velvanorToast(R.string.search_no_data);
                }
            } else {
                // A successful response with no video list at all shows the no-data view instead.
                showLoadingViewNoData();
            }
        } else {
            // If rows are already shown, they are cleared and the error is shown with the loading
            // view hidden; otherwise the plain error view is shown.
            if (mKangBaRankListAdapter != null) {
                mKangBaRankListAdapter.clearData();
                showError(null, result);
                showLoadingView(false);
            } else {
                showError(result);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
        // Click positions are one ahead of the adapter's items, so position 1 reads item 0.
        Object obj = mKangBaRankListAdapter.getItem(position - 1);
        if (obj instanceof VelvanorVideoInfo) {
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            VelvanorVideoInfo video = (VelvanorVideoInfo) obj;
            // The description text built here uses the video's ranking, and ModeType 24 matches
            // currModuleType.
            video.kangBaDescribe = "康巴卫视藏歌排行榜：第" + video.ranking + "名";
            intent.putExtra("VideoInfo", video);
            intent.putExtra("ModeType", 24);
            startActivity(intent);
        }
    }

    private void showPeriodsDlg() {
        if (mPeriodsList != null) {
            // The dialog and its adapter are built only once, from the period list held at that
            // moment, with the first row selected.
            if (mPeriodsDlg == null) {
                mPeriodsDlg = new ListItemDialog(getActivity(), R.string.tv_history_rank, null);
                final IconRowAdapter adapter = new IconRowAdapter(getActivity(), mPeriodsList, 0);
                adapter.setCurSelectIndex(0);
                mPeriodsDlg.setAdapter(adapter);
                mPeriodsDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
                        adapter.setCurSelectIndex(position);
                        adapter.notifyDataSetChanged();
                        // The chosen period is stored before the request, so a retry from the
                        // failure view reuses its key.
                        mCurrPeriod = mPeriodsList.get(position);
                        mPeriodsDlg.dismiss();
                        setPeriods(mCurrPeriod.value);
                        getRanking(mCurrPeriod.key);
                    }
                });
            }
            // This check keeps a second show call from opening the dialog again while it is open.
            if (!mPeriodsDlg.isShowing()) {
                mPeriodsDlg.show();
            }
        }
    }

    @Override
    public void share() {
        // Sharing needs a non-empty URL. The title adds the response's current period value, or
        // nothing when that period is null.
        if ((mVideoRankInfo != null) && !TextUtils.isEmpty(mVideoRankInfo.shareUrl)) {
            WebShareDialog shareDialog = new WebShareDialog(getActivity());
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.shareTitle = "康巴卫视藏歌排行榜："
                    + (mVideoRankInfo.currPeriods != null ? mVideoRankInfo.currPeriods.value : "");
            shareInfo.shareUrl = mVideoRankInfo.shareUrl;
            shareInfo.shareImgUrl = mVideoRankInfo.shareImageUrl;
            shareInfo.moduleType = currModuleType();
            shareDialog.setShareInfo(shareInfo);
            shareDialog.show();
        } else {
            toast(R.string.share_no_url);
        }
    }

    /** http operation listener */
    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Results from any other operation match neither branch and are dropped.
        if (operation == mKangBaRankOperation) {
            getRankingFinished(result);
        } else if (operation == mDiscussNumOperation) {
            getDiscussNumFinished(result);
        }
    }

    /** on reload click */
    @Override
    public void onLoadingViewFailureFaceClick() {
        // A retry asks for the selected period, or the default one when none has been picked.
        getRanking(mCurrPeriod != null ? mCurrPeriod.key : null);
    }

    /** onclick*/
    @Override
    public void onClick(View v) {
        // Id 0 is the period button that initListActionBar adds to both action bars.
        if (v.getId() == 0) {
            // show periods dialog
            showPeriodsDlg();
        }
    }

    /**
     * Opens the discussion screen for the same module 24 and id "1" used by the count request, and
     * only after a ranking has loaded.
     */
    private void discuss() {
        if (mVideoRankInfo != null) {
            DiscussObject discussObj = new DiscussObject();
            discussObj.moduleType = 24;
            discussObj.id = "1";
            discussObj.imgUrl = mVideoRankInfo.imgUrl;
            discussObj.title = getTitle();
            discussObj.subTitle = "";
            discussObj.isVip = true;
            Intent intent = new Intent(getActivity(), DiscussActivity.class);
            intent.putExtra("DiscussObject", discussObj);
            startActivity(intent);
        }
    }

    @Override
    public int currModuleType() {
        return 24;
    }

    @Override
    protected int getListViewHeightBasedOnChildren() {
        return Integer.MAX_VALUE;
    }
}
