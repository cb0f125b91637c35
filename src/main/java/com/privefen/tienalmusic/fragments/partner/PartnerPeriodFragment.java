/*
 * Shows one partner period as a zooming header above two tabs, music and video, each a
 * RequestListFragment. The tabs ask for data through requestNextPage, but one
 * PartnerPeriodDetailsOperation fetches the whole period. Its result is kept in mOperationResult
 * and mPartnerPeriods and handed to every tab by setRequestData, so both tabs share a single
 * request. A successful detail load fills the header text, title, image and photo count, then
 * starts a DiscussNumOperation whose count is written onto the discuss button. The period id, name
 * and partner id come from the arguments on first creation and from the saved state after
 * recreation.
 */
package com.privefen.tienalmusic.fragments.partner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.PartnerPeriods;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseScrollTabZoomFragment;
import com.privefen.tienalmusic.fragments.base.MusicItemListFragment;
import com.privefen.tienalmusic.fragments.base.RequestListFragment;
import com.privefen.tienalmusic.fragments.base.VideoItemListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.partner.PartnerPeriodDetailsOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;

import java.util.ArrayList;

public class PartnerPeriodFragment extends BaseScrollTabZoomFragment implements RequestListFragment.OnRequestDataHelper,
        ViewPager.OnPageChangeListener, HttpOperationListener {
    /**
     * Indexed by tab position. ACTION_MUSIC and ACTION_MV are both tab indices and the page
     * numbers passed to requestFinished, so this order must match the order used in initFragments.
     */
    private static final int[] TITLES = { R.string.music, R.string.video };
    private static final int ACTION_MUSIC = 0;// 听歌
    private static final int ACTION_MV = 1;// MV
    private TabFragmentPagerAdapter<RequestListFragment> mPagerAdapter = null;
    private ArrayList<RequestListFragment> mFragmentList = null;
    private ListInfoView mListInfoView = null;
    private PartnerPeriods mPartnerPeriods = null;
    private ListOperationHeaderView mOperationHeaderView = null;
    private PartnerPeriodDetailsOperation mPeriodDetailsOperation = null;
    private DiscussNumOperation mDiscussNumOperation = null;
    /**
     * The last detail result, or null until a request finishes. requestNextPage replays it to a
     * tab instead of fetching again.
     */
    private OperationResult mOperationResult = null;
    private String mPeriodId = null;
    private String mPartnerId = null;

    /**
     * partnerId is optional and is put in the bundle only when non-null, so readers get null when
     * it is absent.
     */
    public static PartnerPeriodFragment newInstance(String periodId, String periodName, String partnerId) {
        PartnerPeriodFragment fragment = new PartnerPeriodFragment();
        Bundle data = new Bundle();
        data.putString("PeriodId", periodId);
        data.putString("PeriodName", periodName);
        if (partnerId != null) {
            data.putString("PartnerId", partnerId);
        }
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        String title = null;
        // Saved state wins over the arguments because onSaveInstanceState stores the title
        // currently shown, which may be the server's period name.
        if (savedInstanceState != null) {
            mPeriodId = savedInstanceState.getString("PeriodId");
            mPartnerId = savedInstanceState.getString("PartnerId");
            title = savedInstanceState.getString("PeriodName");
        } else {
            mPeriodId = getArguments().getString("PeriodId");
            mPartnerId = getArguments().getString("PartnerId");
            title = getArguments().getString("PeriodName");
        }
        setTitle(title);
        // A null or empty period id shows a toast and goes back, without building the tabs.
        if (TextUtils.isEmpty(mPeriodId)) {
            velvanorToast(R.string.data_error);
            onTitleBackClick();
            return;
        }
        // The share action stays hidden until a detail result arrives with a non-empty shareUrl.
        getVelvanorTitleView().showRightAction(false);// 数据获取成功后判断有无分享按钮
        // The list is cleared rather than replaced, keeping the same list object that was handed
        // to mPagerAdapter when it was created.
        if (mFragmentList != null) {
            mFragmentList.clear();
        } else {
            mFragmentList = new ArrayList<RequestListFragment>();
        }
        // The restored tab index decides which child fragment is created in the selected state.
        int index = ACTION_MUSIC;
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
        }
        initFragments(index);
        if (mPagerAdapter == null) {
            mPagerAdapter = new TabFragmentPagerAdapter<RequestListFragment>(getChildFragmentManager(), mFragmentList);
        }
        setAdapter(mPagerAdapter);
        setOnPageChangeListener(this);
        // On a first load mPartnerPeriods is still null, so this draws nothing; if details are
        // already held, they are redrawn at once.
        setPeriodInfo();
    }

    // 设置本期基本信息，用于从网络获取数据前显示
    private void setPeriodInfo() {
        // The info text uses <br> breaks: an empty introduce becomes the no_intro string, and a
        // non-empty date adds two breaks plus a creation-date label after it.
        if (mPartnerPeriods != null) {
            setTitle(mPartnerPeriods.periodName);
            if (mListInfoView != null) {
                String infoText = mPartnerPeriods.introduce;
                if (TextUtils.isEmpty(infoText)) {
                    infoText = getString(R.string.no_intro);
                }
                if (!TextUtils.isEmpty(mPartnerPeriods.date)) {
                    infoText += "<br><br>创建于：" + mPartnerPeriods.date;
                }
                mListInfoView.setInfoText(infoText);
                mListInfoView.setTitle(mPartnerPeriods.periodName + "-" + mPartnerPeriods.date);
            }
            if (mOperationHeaderView != null) {
                mOperationHeaderView.setCreator(mPartnerPeriods.creator, mPartnerPeriods.listenNum);
                mOperationHeaderView.setCreaterClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchPartner();
                    }
                });
            }
        }
    }

    // 图册查看
    private void showPhotoList() {
    }

    private void initFragments(int item) {
        // Child fragments are first looked up by the tag from makeFragmentName, so after
        // recreation the restored instances are reused and only missing ones are created.
        RequestListFragment fragment = (RequestListFragment) getChildFragmentManager().findFragmentByTag(
            makeFragmentName(ACTION_MUSIC));
        if (fragment == null) {
            fragment = MusicItemListFragment.newInstance(ACTION_MUSIC, item == ACTION_MUSIC, false, false, 17);
        }
        addRequestListFragment(fragment, ACTION_MUSIC);
        fragment = (RequestListFragment) getChildFragmentManager().findFragmentByTag(makeFragmentName(ACTION_MV));
        if (fragment == null) {
            fragment = VideoItemListFragment.newInstance(ACTION_MV, item == ACTION_MV);
        }
        addRequestListFragment(fragment, ACTION_MV);
    }

    private void addRequestListFragment(RequestListFragment fragment, int page) {
        // The title and helper are set on reused fragments too, since after recreation they must
        // call back into this new instance.
        fragment.setTitle(getString(TITLES[page]));
        fragment.setOnRequestDataHelper(this);
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<RequestListFragment>();
        }
        mFragmentList.add(fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the current tab lets onBaseFragmentLoad create the same tab as selected on
        // restore.
        outState.putInt("index", getCurrentItem());
        outState.putString("PeriodId", mPeriodId);
        outState.putString("PeriodName", getTitle());
        if (mPartnerId != null) {
            outState.putString("PartnerId", mPartnerId);
        }
    }

    @Override
    protected View getHeaderBottomView() {
        // Built once and cached. Click position 0 is discuss and position 1 is photos, matching
        // the setButtonText indices used for the discuss and photo counts.
        if (mOperationHeaderView == null) {
            mOperationHeaderView = new ListOperationHeaderView(getActivity());
            mOperationHeaderView.addButton(2, getString(R.string.photo));
            mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {
                @Override
                public void onDataClick(View view, int position, Object data) {
                    if (position == 0) {
                        discuss();
                    } else if (position == 1) {
                        showPhotoList();
                    }
                }
            });
        }
        return mOperationHeaderView;
    }

    @Override
    protected View getScrollTopView() {
        if (mListInfoView == null) {
            mListInfoView = new ListInfoView(getActivity());
        }
        return mListInfoView;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("jjyuan", "SingerFragment onStop");
    }

    @Override
    public void onDestroy() {
        // Both operations are cancelled so that neither result reaches a destroyed fragment.
        cancelOperationIfRunning(mPeriodDetailsOperation);
        cancelOperationIfRunning(mDiscussNumOperation);
        super.onDestroy();
    }

    @Override
    public boolean requestNextPage(int page) {
        // page is the tab index; that tab's list becomes the one the zooming header follows.
        RequestListFragment requestFragment = mFragmentList.get(page);
        setCurrPullScrollListView(requestFragment.getPullScrollListView());
        // Example: the music tab asks first, so mOperationResult is null and a fetch starts. If
        // the video tab asks after a success, the stored data is replayed without a request; after
        // a failure, the error is replayed and a new fetch starts.
        if (mOperationResult != null) {
            setRequestData(page, requestFragment);
            if (!mOperationResult.succ) {
                getPartnerPeriodsDetail(mPeriodId);
            }
        } else {
            getPartnerPeriodsDetail(mPeriodId);
        }
        return true;
    }

    private void setRequestData(int page, RequestListFragment requestFragment) {
        if (mOperationResult == null) {
            // A null result finishes the tab with no error, a total of 0 and no items.
            requestFragment.requestFinished(page, null, 0, null, false);
        } else if (mOperationResult.succ) {
            switch (page) {
                case ACTION_MUSIC:
                    // Both tabs receive the same totalRow from the detail result; only the item
                    // list differs.
                    requestFragment.requestFinished(page, null, mOperationResult.totalRow, mPartnerPeriods.musicList, false);
                    break;
                case ACTION_MV:
                    requestFragment.requestFinished(page, null, mOperationResult.totalRow, mPartnerPeriods.videoList, false);
                    break;
            }
        } else {
            requestFragment.requestFinished(page, mOperationResult.error, mOperationResult.totalRow, null, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a tab notifies it and moves the header's scroll binding to that tab's list.
        RequestListFragment requestFragment = mFragmentList.get(position);
        requestFragment.onTabSelected();
        setCurrPullScrollListView(requestFragment.getPullScrollListView());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation httpOperation, OperationResult result) {
        if (httpOperation == mPeriodDetailsOperation) {
            getPartnerPeriodsDetailFinished(result);
        } else if (httpOperation == mDiscussNumOperation) {
            getDiscussNumFinished(result);
        }
    }

    private void getPartnerPeriodsDetail(String periodId) {
        // A call while a fetch is running is dropped silently; the tab still gets data, because
        // the running fetch's finish updates all tabs.
        if (mPeriodDetailsOperation != null && mPeriodDetailsOperation.isRunning()) {
            return;
        }
        mPeriodDetailsOperation = PartnerPeriodDetailsOperation.create(periodId);
        mPeriodDetailsOperation.addOperationListener(this);
        mPeriodDetailsOperation.start();
    }

    private void getPartnerPeriodsDetailFinished(OperationResult result) {
        // The result is kept even when it is null; setRequestData then finishes the tabs without
        // data.
        mOperationResult = result;
        if (result != null) {
            if (result.succ) {
                if (result.data instanceof PartnerPeriods) {
                    mPartnerPeriods = (PartnerPeriods) result.data;
                    if (mPartnerPeriods != null && !TextUtils.isEmpty(mPartnerPeriods.shareUrl)) {
                        getVelvanorTitleView().showRightAction(true);
                    }
                    setPeriodInfo();
                    setHeaderImagePath(mPartnerPeriods.imageUrl);
                    if (mPartnerPeriods.photoList != null) {
                        // Button 1 shows the photo count once the details carry a photo list.
                        mOperationHeaderView.setButtonText(1, "相册("
                                + mPartnerPeriods.photoList.size() + ")");
                    }
                    getDiscussNum();
                } else {
                    // Clearing succ makes the stored result count as a failure, so setRequestData
                    // passes an error to the tabs and requestNextPage fetches again.
                    result.succ = false;
                    velvanorToast(R.string.data_error);
                }
            } else {
                toast(result.error.msg);
            }
        } else {
            velvanorToast(R.string.unknown_error);
        }
        // Every tab is updated whatever the outcome, including tabs that have not asked for data
        // yet.
        for (int i = 0; i < mFragmentList.size(); i++) {
            setRequestData(i, mFragmentList.get(i));
        }
    }

    // 评论
    private void discuss() {
        // Tapping discuss before the details have loaded does nothing.
        if (mPartnerPeriods == null) {
            return;
        }
        DiscussObject data = new DiscussObject();
        // Uses the same module type 17 as getDiscussNum and the music list fragment.
        data.moduleType = 17;
        data.id = mPartnerPeriods.periodId;
        data.imgUrl = mPartnerPeriods.listImageUrl;
        data.title = mPartnerPeriods.periodName;
        data.subTitle = mPartnerPeriods.introduce;
        data.isVip = true;
        Intent intent = new Intent(getActivity(), DiscussActivity.class);
        intent.putExtra("DiscussObject", data);
        startActivity(intent);
    }

    private void getDiscussNum() {
        // There is no running check here, so a newer operation replaces the reference, and the
        // identity check in onHttpOperationFinished then ignores the older result.
        mDiscussNumOperation = DiscussNumOperation.create(17, mPeriodId);
        mDiscussNumOperation.addOperationListener(this);
        mDiscussNumOperation.start();
    }

    private void getDiscussNumFinished(OperationResult result) {
        // A null result is ignored. This assumes the data is an Integer when the request succeeds.
        if (result != null && result.succ) {
            int discussNum = ((Integer) result.data).intValue();
            if (discussNum > 0) {
                setDiscussNum(discussNum);
            }
        }
    }

    // 设置评论数目
    protected void setDiscussNum(int discussNum) {
        // A zero or negative count leaves the button text unchanged.
        if (discussNum > 0 && mOperationHeaderView != null) {
            String btnText = getString(R.string.discuss) + "(" + discussNum + ")";
            mOperationHeaderView.setButtonText(0, btnText);
        }
    }

    @Override
    public void share() {
        // When no details are loaded, or ShareInfo.create yields null, a share-failed toast is
        // shown instead of the dialog.
        ShareInfo shareInfo = null;
        if (mPartnerPeriods != null) {
            shareInfo = ShareInfo.create(mPartnerPeriods);
        }
        if (shareInfo != null) {
            WebShareDialog webShareDlg = new WebShareDialog(getActivity());
            webShareDlg.setShareInfo(shareInfo);
            webShareDlg.show();
        } else {
            velvanorToast(R.string.share_failed);
        }
    }

    private void launchPartner() {
    }
}
