/*
 * Shows one subject period as a page with a zooming header and two tabs, music and video, both
 * filled from a single period-detail request. The period id, name and optional subject id come
 * from the saved state or, failing that, the creation arguments. A tab that needs data calls
 * requestNextPage, which either replays the cached result in mOperationResult or starts the
 * request. When the request finishes, the response is cached and the header text, share action,
 * album label and discussion count are updated. Every tab is then fed the music or video list that
 * matches its index. A second request fetches the discussion count and writes it onto the header's
 * first button.
 */
package com.privefen.tienalmusic.fragments.subject;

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
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseScrollTabZoomFragment;
import com.privefen.tienalmusic.fragments.base.MusicItemListFragment;
import com.privefen.tienalmusic.fragments.base.RequestListFragment;
import com.privefen.tienalmusic.fragments.base.VideoItemListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.subject.SubjectPeriodDetailsOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;

import java.util.ArrayList;

/**
 * 专题时期详情页面
 */
public class SubjectPeriodFragment extends BaseScrollTabZoomFragment implements RequestListFragment.OnRequestDataHelper, ViewPager.OnPageChangeListener, HttpOperationListener {
    /**
     * Indexed by tab position; ACTION_MUSIC and ACTION_MV are also those positions and the cases
     * setRequestData switches on.
     */
    private static final int[] TITLES = new int[]{R.string.music, R.string.video};
    private static final int ACTION_MUSIC = 0;
    private static final int ACTION_MV = 1;

    private TabFragmentPagerAdapter<RequestListFragment> mPagerAdapter = null;
    private ArrayList<RequestListFragment> mFragmentList = null;
    private ListInfoView mListInfoView = null;
    private SubjectPeriods mSubjectPeriods = null;
    private ListOperationHeaderView mOperationHeaderView = null;
    private SubjectPeriodDetailsOperation mPeriodDetailsOperation = null;
    private DiscussNumOperation mDiscussNumOperation = null;
    /**
     * Null means no detail response has arrived yet. A non-null result whose succ is false makes
     * the next requestNextPage retry the request.
     */
    private OperationResult mOperationResult = null;

    private String mPeriodId = null;
    private String mSubjectId = null;

    public SubjectPeriodFragment() {
        super();
    }

    /**
     * The subject id is optional and is left out of the bundle when null, so reading it later
     * gives null.
     */
    public static SubjectPeriodFragment newInstance(String periodId, String periodName, String subjectId) {
        SubjectPeriodFragment fragment = new SubjectPeriodFragment();
        Bundle args = new Bundle();
        args.putString("PeriodId", periodId);
        args.putString("PeriodName", periodName);
        if (subjectId != null)
            args.putString("SubjectId", subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        String periodName = "";
        int index = 0;
        // Saved state wins over the arguments; its keys are the ones onSaveInstanceState writes,
        // so a renamed key must change in both places.
        if (savedInstanceState != null) {
            mPeriodId = savedInstanceState.getString("PeriodId");
            mSubjectId = savedInstanceState.getString("SubjectId");
            periodName = savedInstanceState.getString("PeriodName");
        } else {
            mPeriodId = getArguments().getString("PeriodId");
            mSubjectId = getArguments().getString("SubjectId");
            periodName = getArguments().getString("PeriodName");
        }
        setTitle(periodName);
        // Without a period id nothing can be requested, so the page closes before any tab is
        // built.
        if (TextUtils.isEmpty(mPeriodId)) {
            velvanorToast(R.string.data_error);
            onTitleBackClick();
            return;
        }

        // The share action stays hidden until a loaded period turns out to have a share URL.
        getVelvanorTitleView().showRightAction(false);

        // initFragments appends to this list, so it is emptied first in case the load runs again
        // on an existing list.
        if (mFragmentList != null) {
            mFragmentList.clear();
        } else {
            mFragmentList = new ArrayList<RequestListFragment>();
        }
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
        }
        // The restored tab index decides which child tab is flagged as the selected one.
        initFragments(index);

        // The adapter is built once around the same list object, so refilling mFragmentList is
        // enough to change what it pages.
        if (mPagerAdapter == null) {
            mPagerAdapter = new TabFragmentPagerAdapter<RequestListFragment>(getChildFragmentManager(), mFragmentList);
        }
        setAdapter(mPagerAdapter);
        setOnPageChangeListener(this);

        // Does nothing until the detail has loaded; on a later load it refills the header from the
        // period already cached.
        setPeriodInfo();
    }

    private void setPeriodInfo() {
        // Builds HTML-style text: intro "A" with date "D" gives "A<br><br>" plus the founded label
        // plus "D". An empty intro uses the no-intro string, and without a date only the intro is
        // shown.
        if (mSubjectPeriods != null) {
            String periodName = mSubjectPeriods.periodName;
            setTitle(periodName);

            if (mListInfoView != null) {
                String intro = mSubjectPeriods.introduce;
                if (TextUtils.isEmpty(intro))
                    intro = getString(R.string.no_intro);
                String text = intro;
                String date = mSubjectPeriods.date;
                if (!TextUtils.isEmpty(date)) {
                    String prefix = getResources().getString(R.string.founded);
                    text += "<br><br>" + prefix + date;
                }
                mListInfoView.setInfoText(text);
            }
            if (mOperationHeaderView != null) {
                mOperationHeaderView.setCreator(mSubjectPeriods.creator, mSubjectPeriods.listenNum);
                mOperationHeaderView.setCreaterClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchSubject();
                    }
                });
            }
        }
    }

    private void showPhotoList() {
        SubjectPeriods subjectPeriods = mSubjectPeriods;
    }

    /**
     * Children are looked up by their pager tag first, so instances the system restored are reused
     * instead of duplicated. The second argument is true only for the tab matching index, e.g.
     * index 1 gives music false and video true.
     */
    private void initFragments(int index) {
        RequestListFragment musicItemListFragment = (RequestListFragment) getChildFragmentManager().
                findFragmentByTag(makeFragmentName(0));
        if (musicItemListFragment == null) {
            musicItemListFragment = MusicItemListFragment.
                    newInstance(ACTION_MUSIC, index == ACTION_MUSIC, false, false, 15);
        }
        addRequestListFragment(musicItemListFragment, 0);

        RequestListFragment videoItemListFragment = (RequestListFragment) getChildFragmentManager().
                findFragmentByTag(makeFragmentName(1));
        if (videoItemListFragment == null) {
            videoItemListFragment = VideoItemListFragment.
                    newInstance(ACTION_MV, index == ACTION_MV);
        }
        addRequestListFragment(videoItemListFragment, 1);
    }

    /**
     * Registers this fragment as the data helper, so each tab's page requests arrive at
     * requestNextPage with this index.
     */
    private void addRequestListFragment(RequestListFragment fragment, int index) {
        String title = getString(TITLES[index]);
        fragment.setTitle(title);
        fragment.setOnRequestDataHelper(this);
        if (mFragmentList == null)
            mFragmentList = new ArrayList<RequestListFragment>();
        mFragmentList.add(fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The title is saved rather than the argument name because a loaded period may already
        // have replaced it.
        outState.putInt("index", getCurrentItem());
        outState.putString("PeriodId", mPeriodId);
        outState.putString("PeriodName", getTitle());
        if (mSubjectId != null)
            outState.putString("SubjectId", mSubjectId);
    }

    @Override
    protected View getHeaderBottomView() {
        // Created lazily and kept, so the base class gets the same view each time and
        // setPeriodInfo can reach it. Only a click at position 0 opens the discussion page.
        if (mOperationHeaderView == null) {
            mOperationHeaderView = new ListOperationHeaderView(getActivity());
            mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {

                @Override
                public void onDataClick(View v, int position, Object data) {
                    if (position == 0)
                        discuss();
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
        Log.e("periodlog", "SingerFragment onStop");
    }

    @Override
    public void onDestroy() {
        // Both operations are cancelled before the fragment is torn down, so no result arrives
        // afterwards.
        cancelOperationIfRunning(mPeriodDetailsOperation);
        cancelOperationIfRunning(mDiscussNumOperation);
        super.onDestroy();
    }

    /**
     * Points the zoom scroll at this tab's list. A cached result is handed over at once and, if it
     * failed, the request is started again. With no result yet, the request is started and the tab
     * is answered when getSubjectPeriodsDetailFinished feeds all tabs. Always returns true.
     */
    @Override
    public boolean requestNextPage(int index) {
        RequestListFragment fragment = mFragmentList.get(index);
        setCurrPullScrollListView(fragment.getPullScrollListView());
        if (mOperationResult != null) {
            setRequestData(index, fragment);
            if (!mOperationResult.succ) {
                getSubjectPeriodsDetail(mPeriodId);
            }
        } else {
            getSubjectPeriodsDetail(mPeriodId);
        }
        return true;
    }

    /**
     * A null result finishes the tab with no data, and a failure passes the error. Success gives
     * the music or video list by index; both tabs report the same totalRow, and an index other
     * than 0 or 1 gets no call.
     */
    private void setRequestData(int index, RequestListFragment fragment) {
        if (mOperationResult == null) {
            fragment.requestFinished(index, null, 0, null, false);
        } else if (mOperationResult.succ) {
            SubjectPeriods subjectPeriods = mSubjectPeriods;
            switch (index) {
                case ACTION_MUSIC:
                    fragment.requestFinished(index, null, mOperationResult.totalRow, subjectPeriods.musicList, false);
                    break;
                case ACTION_MV:
                    fragment.requestFinished(index, null, mOperationResult.totalRow, subjectPeriods.videoList, false);
                    break;
            }
        } else {
            fragment.requestFinished(index, mOperationResult.error, mOperationResult.totalRow, null, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Tells the tab it is now shown and moves the zoom scroll onto its list.
        RequestListFragment fragment = mFragmentList.get(index);
        fragment.onTabSelected();
        setCurrPullScrollListView(fragment.getPullScrollListView());
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Results are matched by the identity of the operation objects held in the fields, so a
        // replaced operation's late result is ignored.
        if (operation == mPeriodDetailsOperation) {
            getSubjectPeriodsDetailFinished(result);
        } else if (operation == mDiscussNumOperation) {
            getDiscussNumFinished(result);
        }
    }

    private void getSubjectPeriodsDetail(String periodId) {
        // Both tabs can ask for data at almost the same time, so a request that is still running
        // is not started twice.
        if (mPeriodDetailsOperation != null && mPeriodDetailsOperation.isRunning())
            return;
        mPeriodDetailsOperation = SubjectPeriodDetailsOperation.create(periodId);
        mPeriodDetailsOperation.addOperationListener(this);
        mPeriodDetailsOperation.start();
    }

    private void getSubjectPeriodsDetailFinished(OperationResult result) {
        // The result is cached before it is checked, so a failure is remembered and the next
        // requestNextPage retries.
        mOperationResult = result;
        if (result != null) {
            if (result.succ) {
                if (result.data instanceof SubjectPeriods) {
                    mSubjectPeriods = (SubjectPeriods) result.data;
                    if (!TextUtils.isEmpty(mSubjectPeriods.shareUrl)) {
                        getVelvanorTitleView().showRightAction(true);
                    }
                    setPeriodInfo();
                    setHeaderImagePath(mSubjectPeriods.imageUrl);
                    if (mSubjectPeriods.photoList != null) {
                        String albumText = "相册(" + mSubjectPeriods.photoList.size() + ")";
                        // Button 1 gets a label with the photo count in parentheses, e.g. three
                        // photos give "(3)".
                        mOperationHeaderView.setButtonText(1, albumText);
                    }
                    // The discussion count is requested only after a successful detail load.
                    getDiscussNum();
                } else {
                    // Data of the wrong type is marked as a failure, so the tabs see an error and
                    // a later page request retries.
                    result.succ = false;
                    velvanorToast(R.string.data_error);
                }
            } else {
                toast(result.error.msg);
            }
        } else {
            velvanorToast(R.string.unknown_error);
        }

        // Every tab is fed the outcome, including error and null results, so none stays waiting;
        // with a null result, setRequestData finishes the tab without data.
        for (int i = 0; i < mFragmentList.size(); i++) {
            RequestListFragment fragment = mFragmentList.get(i);
            setRequestData(i, fragment);
        }
    }

    /**
     * Does nothing before the period has loaded; otherwise it passes the loaded period's id,
     * image, name and intro to the discussion screen.
     */
    private void discuss() {
        if (mSubjectPeriods == null)
            return;
        DiscussObject discussObject = new DiscussObject();
        discussObject.moduleType = 15;
        discussObject.id = mSubjectPeriods.periodId;
        discussObject.imgUrl = mSubjectPeriods.listImageUrl;
        discussObject.title = mSubjectPeriods.periodName;
        discussObject.subTitle = mSubjectPeriods.introduce;
        discussObject.isVip = true;

        Intent intent = new Intent(getActivity(), DiscussActivity.class);
        intent.putExtra("DiscussObject", discussObject);
        startActivity(intent);
    }

    private void getDiscussNum() {
        // Uses the same module type, 15, that discuss() puts on the DiscussObject.
        mDiscussNumOperation = DiscussNumOperation.create(15, mPeriodId);
        mDiscussNumOperation.addOperationListener(this);
        mDiscussNumOperation.start();
    }

    private void getDiscussNumFinished(OperationResult result) {
        // result.data is unboxed as an Integer, and a count of zero or less leaves the button text
        // unchanged.
        if (result.succ) {
            int discussNum = (Integer) result.data;
            if (discussNum > 0)
                setDiscussNum(discussNum);
        }
    }

    protected void setDiscussNum(int discussNum) {
        if (discussNum > 0 && mOperationHeaderView != null) {
            // For example, 12 gives the discuss string followed by "(12)" on button 0.
            String discussText = getString(R.string.discuss) + "(" + discussNum + ")";
            mOperationHeaderView.setButtonText(0, discussText);
        }
    }

    private void launchSubject() {
    }

    @Override
    public void share() {
        // Sharing fails with a toast when the period has not loaded or ShareInfo.create returns
        // null.
        SubjectPeriods data = mSubjectPeriods;
        ShareInfo shareInfo = null;
        if (data != null) {
            shareInfo = ShareInfo.create(data);
        }
        if (shareInfo != null) {
            WebShareDialog dialog = new WebShareDialog(getActivity());
            dialog.setShareInfo(shareInfo);
            dialog.show();
        } else {
            velvanorToast(R.string.share_failed);
        }
    }
}
