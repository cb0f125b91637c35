/*
 * Builds the interactive hot-topics page: header images, a program intro section, and three news
 * sections (official, weekly, poll) shown through one adapter. onBaseFragmentLoad starts a single
 * request, and onHttpOperationFinished hands its result to getHotPageFinished. That method stores
 * the response, fills the header and builds a map of four section items keyed by type for
 * InteractHotAdapter. Tapping a news item opens either a web page or a native news detail. "More"
 * taps open NewsListFragment with a list type of 1, 2 or 3. share() shares the loaded program's
 * share URL.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.InteractHotAdapter;
import com.privefen.tienalmusic.adapters.data.InteractHotItem;
import com.privefen.tienalmusic.adapters.data.InteractHotOfficial;
import com.privefen.tienalmusic.adapters.data.InteractHotPoll;
import com.privefen.tienalmusic.adapters.data.InteractHotShare;
import com.privefen.tienalmusic.adapters.data.InteractHotWeek;
import com.privefen.tienalmusic.data.KangBaInteractHotInfoV2;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.WebFragment;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.fragments.news.NewsDetailFragment;
import com.privefen.tienalmusic.fragments.news.NewsListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaInteractHotOperation_v2;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.HashMap;

/********************************************
 * 互动热点
 *******************************************/

public class KangBaInteractHotFragment extends BaseListZoomFragment implements HttpOperationListener, InteractHotAdapter.InteractHotListItemClickListener {

    private KangBaInteractHotOperation_v2 mKangBaInteractHotOperation_v2 = null;
    private ListOperationHeaderView mOperationHeaderView = null;

    /**
     * Holds the last successful response; share() reads programInfo from it, so sharing only works
     * after a load.
     */
    private KangBaInteractHotInfoV2 mInteractHotInfoV2 = null;//热点
    private ArrayList mOfficialList = null;//官方专区list
    private ArrayList mWeekList = null;//本周最热list
    private ArrayList mPollList = null;//本周风云榜list

    private InteractHotAdapter mInteractHotAdapter = null;//热点区域Adapter

    public static KangBaInteractHotFragment newInstance() {
        return new KangBaInteractHotFragment();
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstance) {

        setTitle(R.string.interact_top_hot);
        // Load-more is off because the whole page arrives in a single request.
        setLoadMoreMode(false);
        showTitleRightAction(true);
        getHotPage();
        setListViewBackgroundColor(R.color.list_item_bg);
    }

    @Override
    public void onLoadingViewFailureFaceClick() {
        getHotPage();
    }

    private void getHotPage() {
        // Only one request runs at a time; a repeated trigger shows a wait toast instead.
        if (mKangBaInteractHotOperation_v2 != null && mKangBaInteractHotOperation_v2.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        showLoadingView(true);
        mKangBaInteractHotOperation_v2 = KangBaInteractHotOperation_v2.create();
        mKangBaInteractHotOperation_v2.addOperationListener(this);
        mKangBaInteractHotOperation_v2.start();
    }

    private void getHotPageFinished(OperationResult result) {
        if (result != null && result.succ) {
            if (result.data instanceof KangBaInteractHotInfoV2) {
                mInteractHotInfoV2 = (KangBaInteractHotInfoV2) result.data;
                if (mInteractHotInfoV2 == null)
                    return;
                //设置头部图片
                mOperationHeaderView.setCommonVelvanorCreator(mInteractHotInfoV2.programInfo.headerImgUrl);
                // Both header calls assume the response carries a programInfo.
                setHeaderImagePath(mInteractHotInfoV2.programInfo.imgUrl);

                //获得对应的数据
                mOfficialList = mInteractHotInfoV2.officialList;
                mWeekList = mInteractHotInfoV2.weekList;
                mPollList = mInteractHotInfoV2.pollList;

                //获得热点区域的信息

                HashMap<Integer, InteractHotItem> datas = new HashMap<Integer, InteractHotItem>();
                // The map gets one item per section type, four in all. The share section is built
                // from the program intro, and each other section wraps its list as received.
                datas.put(InteractHotItem.TYPE_SHARE, new InteractHotShare(mInteractHotInfoV2.programInfo.intro));
                datas.put(InteractHotItem.TYPE_OFFICIAL, new InteractHotOfficial(mOfficialList));
                datas.put(InteractHotItem.TYPE_WEEK, new InteractHotWeek(mWeekList));
                datas.put(InteractHotItem.TYPE_POLL, new InteractHotPoll(mPollList));

                if (datas.size() == 0) {
                    showLoadingViewNoData();
                    return;
                }
                // The adapter is built only on the first success. A later reload updates the
                // fields above but leaves the adapter holding the map from the first load.
                if (mInteractHotAdapter == null) {
                    mInteractHotAdapter = new InteractHotAdapter(getActivity(), datas);
                    mInteractHotAdapter.setInteractHotListItemClickListener(this);
                    setOnItemClickListener(mInteractHotAdapter);
                    setAdapter(mInteractHotAdapter);
                }

                showLoadingView(false);
                return;
            }
        }

        // Also reached on success when the data is not a KangBaInteractHotInfoV2. If content is
        // already shown, the error is reported without the failure state and the loading view is
        // hidden. Otherwise showError shows the failure state, whose tap calls getHotPage again.
        if (mInteractHotAdapter != null) {
            showError(null, result);
            showLoadingView(false);
        } else {
            showError(result);
        }
    }

    /**
     * Scroll events go to the base class first and are then forwarded to the adapter once it
     * exists.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mInteractHotAdapter != null) {
            mInteractHotAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (mInteractHotAdapter != null) {
            mInteractHotAdapter.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    protected int getListViewHeightBasedOnChildren() {
        // Returns a fixed 2000 instead of measuring the list's children.
        return 2000;
    }

    @Override
    protected int getOperationBarHeight() {
        // There is no operation bar: its height is 0 and getOperationView returns null.
        return 0;
    }

    @Override
    protected View getOperationView() {
        return null;
    }

    @Override
    public void onDestroy() {

        // A pending request is cancelled so its result does not arrive after the fragment is
        // destroyed.
        cancelOperationIfRunning(mKangBaInteractHotOperation_v2);
        super.onDestroy();
    }

    @Override
    public void share() {
        // Sharing requires a loaded response with a program and a non-empty share URL; otherwise a
        // toast explains why nothing happens.
        if (mInteractHotInfoV2 == null || mInteractHotInfoV2.programInfo == null || TextUtils.isEmpty(mInteractHotInfoV2.programInfo.shareUrl)) {
            toast(R.string.share_no_url);
            return;
        }
        WebShareDialog shareDialog = new WebShareDialog(getActivity());
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareTitle = "康巴卫视藏歌榜：热点区";
        shareInfo.shareUrl = mInteractHotInfoV2.programInfo.shareUrl;
        shareInfo.shareImgUrl = mInteractHotInfoV2.programInfo.shareImgUrl;
        shareInfo.moduleType=-1;
        shareDialog.setShareInfo(shareInfo);
        shareDialog.show();
    }

    @Override
    protected View getHeaderBottomView() {
        // Built once and returned on every call, so getHotPageFinished updates the same instance.
        if (mOperationHeaderView == null) {
            mOperationHeaderView = new ListOperationHeaderView(getActivity());
        }
        return mOperationHeaderView;
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Only the hot-page operation's results are handled; any other operation is ignored.
        if (operation == mKangBaInteractHotOperation_v2) {
            getHotPageFinished(result);
        }
    }

    private void launchHotMoreFragment(int type) {
        launchFragment(NewsListFragment.newInstance(true, type), "NewsListFragment");
    }

    @Override
    public void onInteractHotListItemClick(int type, Object data, View v) {
        // Only NewsInfo data opens anything; the section type and view are not used here.
        if (data instanceof NewsInfo) {
            NewsInfo info = (NewsInfo) data;
            launchNewsDetailFragment(info);
        }
    }

    private void launchNewsDetailFragment(NewsInfo info) {
        // Web news is converted to WebData; if the conversion yields null, a data-error toast is
        // shown instead.
        if (info.isWebNews()) { // 网页新闻
            WebData webData = WebData.convertToWebData(info);
            if (webData != null) { // 加载到WEB中
                launchWebFragment(webData, info.moduleType);
            } else {
                velvanorToast(R.string.data_error);
            }
        } else {
            // Other news opens the native detail screen by id and title.
            launchFragment(NewsDetailFragment.newInstance(info.id, info.title), "NewsDetailFragment");
        }
    }

    private void launchWebFragment(WebData webData, int type) {
        launchFragment(WebFragment.newInstance(webData, type), "WebFragment");
    }

    @Override
    public void onInteractHotMoreClick(int type) {
        // Maps section keys to the list type that opens: TYPE_OFFICIAL to 1, TYPE_WEEK to 2, and
        // any other key to 3.
        if (type == InteractHotItem.TYPE_OFFICIAL) {
            launchHotMoreFragment(1);
        } else if (type == InteractHotItem.TYPE_WEEK) {
            launchHotMoreFragment(2);
        } else
            launchHotMoreFragment(3);


    }

    @Override
    public int currModuleType() {
        // Reports module type 0 for this page.
        return 0;
    }

}
