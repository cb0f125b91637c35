/*
 * Shows one singer's page: a zoomable header with an action bar for comments, follow and info,
 * over two paged tabs listing the singer's songs and MVs. The singer arrives through the fragment
 * arguments. onBaseFragmentLoad builds the two child list fragments, wires the pager and, for
 * source 0 singers, fetches the follow state. Each tab asks for pages through requestNextPage,
 * which starts a song or MV operation. Results return through onOpenOperationFinished or
 * onHttpOperationFinished, which match the operation by identity against the stored fields and
 * hand the data to the tab at fixed position 0 or 1. Follow and unfollow share mIsAttention and
 * mAttentionInfoResult, which drive the follow button's icon and count.
 */
package com.privefen.tienalmusic.fragments.singer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SingerInformationActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseScrollTabZoomFragment;
import com.privefen.tienalmusic.fragments.base.MusicItemListFragment;
import com.privefen.tienalmusic.fragments.base.RequestListFragment;
import com.privefen.tienalmusic.fragments.base.VideoItemListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.open.OpenOperation;
import com.privefen.tienalmusic.http.open.OpenOperationListener;
import com.privefen.tienalmusic.http.open.OpenSingerMusicOperation;
import com.privefen.tienalmusic.http.operation.attention.AttentionSingerOperation;
import com.privefen.tienalmusic.http.operation.attention.SingerAttentionInfoOperation;
import com.privefen.tienalmusic.http.operation.attention.UnAttentionSingerOperation;
import com.privefen.tienalmusic.http.operation.singer.SingerVideoOperation;
import com.privefen.tienalmusic.http.result.AttentionInfoResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListOperationHeaderView;

import java.util.ArrayList;

public class SingerFragment extends BaseScrollTabZoomFragment implements RequestListFragment.OnRequestDataHelper,
        ViewPager.OnPageChangeListener, HttpOperationListener, OpenOperationListener {
    /**
     * Passed as actionCode to the two-argument newInstance; when it matches at load, the header
     * image is not taken from the singer detail path.
     */
    public static final int ACTION_DIALOG = 1;

    /**
     * Indexed by tab position, so position 0 is the song tab and 1 is the MV tab, matching the
     * order in initFragments.
     */
    private static final int[] TITLES = new int[] {R.string.music, R.string.mv };

    /**
     * Action codes handed to the tab's requestFinished to say which kind of request completed.
     */
    private static final int ACTION_MUSIC = 0;
    private static final int ACTION_MV = 1;
    /**
     * Built once and kept, holding the same mFragmentList instance, which later loads clear and
     * refill rather than replace.
     */
    private TabFragmentPagerAdapter<RequestListFragment> mSingerPagerAdapter = null;
    private ArrayList<RequestListFragment> mFragmentList = null;

    private VelvanorHttpOperation mSingerVideoOperation = null;//歌手MV
    private OpenSingerMusicOperation mOpenSingerMusicOperation = null;

    private ListOperationHeaderView mOperationHeaderView = null;
    private VelvanorSingerInfo mSinger = null;

    private AttentionSingerOperation mAttentionSingerOperation = null;
    private UnAttentionSingerOperation mUnAttentionSingerOperation = null;
    private ProgressDialog mProgressDialog = null;
    private SingerAttentionInfoOperation mAttentionInfoOperation = null;
    private AttentionInfoResult mAttentionInfoResult = null;
    /**
     * Local follow flag: set from the info result or by a successful follow or unfollow, and read
     * by favorite() to choose which request to send.
     */
    private boolean mIsAttention = false;

    private int mAction = -1;

    private View.OnClickListener mOnTitleBackListener = null;

    /**
     * Stores no "dialogAction" key, so getInt reads 0 at load, which differs from ACTION_DIALOG,
     * and the header image is set from the singer.
     */
    public static SingerFragment newInstance(VelvanorSingerInfo singer) {
        SingerFragment f = new SingerFragment();
        Bundle args = new Bundle();
        args.putSerializable("Singer", singer);
        f.setArguments(args);

        return f;
    }

    /**
     * Passing ACTION_DIALOG (1) as actionCode makes the load skip setting the header image from
     * the singer detail path.
     */
    public static SingerFragment newInstance(VelvanorSingerInfo singer, int actionCode) {
        SingerFragment f = new SingerFragment();
        Bundle args = new Bundle();
        args.putInt("dialogAction", actionCode);
        args.putSerializable("Singer", singer);
        f.setArguments(args);
        return f;
    }

    private boolean mIsNeedGetSingerInfo = false;

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        // Requires arguments set through newInstance; with no arguments getArguments() returns
        // null and this line throws.
        mSinger = (VelvanorSingerInfo) getArguments().getSerializable("Singer");
        mAction = getArguments().getInt("dialogAction");
        // With no singer only the error text is shown; no tabs, adapter or follow request are set
        // up.
        if (mSinger == null) {
            showFailText(getString(R.string.data_error), false);
            return;
        }

        // The same source 0 test gates the follow and info header buttons and the follow requests.
        if (mSinger.source == 0) {
            getVelvanorTitleView().showRightAction(true);
        } else {
            getVelvanorTitleView().showRightAction(false);
        }

        setTitle(mSinger.getSingerName());

        // Reusing the list keeps the adapter built on an earlier load, which holds this very list,
        // in step with the refreshed fragments.
        if (mFragmentList != null) {
            mFragmentList.clear();
        } else {
            mFragmentList = new ArrayList<RequestListFragment>();
        }

        int currentItem = 0;
        // Restores the tab saved under "index" in onSaveInstanceState; it only marks which child
        // starts as the current one.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("index");
        }

        initFragments(currentItem);
        if (mSingerPagerAdapter == null) {
            mSingerPagerAdapter = new TabFragmentPagerAdapter<RequestListFragment>(getChildFragmentManager(),
                    mFragmentList);
        }
        setAdapter(mSingerPagerAdapter);
        setOnPageChangeListener(this);

        // In dialog mode the header stays empty here; onOpenOperationFinished may later fill it
        // from the first song that has a singer picture.
        if (mAction != ACTION_DIALOG) {
            setHeaderImagePath(mSinger.getSingerDetailImagePath());
        }

        getSingerAttentionInfo();
    }

    /**
     * Starts the follow-info request for the current user; its result comes back through
     * onHttpOperationFinished to getSingerAttentionInfoFinished. Other sources are skipped.
     */
    private void getSingerAttentionInfo() {
        if (mSinger == null || mSinger.source != 0) {
            return;
        }

        mAttentionInfoOperation = SingerAttentionInfoOperation
                .create(VelvanorApplication.USERID, mSinger.singerId);
        mAttentionInfoOperation.addOperationListener(this);
        mAttentionInfoOperation.start();

    }

    /**
     * Merges the server answer with the local flag. If the user followed locally before this
     * answer arrived and the server still says not followed, the result is forced to followed and
     * its count bumped, e.g. 10 becomes 11, so the local follow is not undone. A failed result is
     * ignored.
     */
    private void getSingerAttentionInfoFinished(OperationResult result) {
        if (!result.succ) {
            return;
        }

        if (result.data instanceof AttentionInfoResult) {
            mAttentionInfoResult = (AttentionInfoResult) result.data;

            if (!mIsAttention) {
                mIsAttention = mAttentionInfoResult.isAttention;
            } else if (!mAttentionInfoResult.isAttention) {
                mAttentionInfoResult.isAttention = mIsAttention;
                mAttentionInfoResult.attentionCount++;
            }

            setAttentionInfo(mAttentionInfoResult);
        }
    }

    /**
     * Button 1 is the follow button. The count is appended only when positive, e.g. 5 gives the
     * attention label followed by "(5)". If the header view is not built yet nothing happens;
     * getHeaderBottomView applies the stored result when it builds it.
     */
    private void setAttentionInfo(AttentionInfoResult attentionInfo) {
        if (mOperationHeaderView != null && attentionInfo != null) {
            if (attentionInfo.isAttention) {
                mOperationHeaderView.setButtonImg(1,
                        R.drawable.ic_operation_favorited);
            } else {
                mOperationHeaderView.setButtonImg(1,
                        R.drawable.ic_operation_favorite);
            }

            String attenStr = getString(R.string.attention);
            if (attentionInfo.attentionCount > 0) {
                attenStr += "(" + attentionInfo.attentionCount + ")";
            }
            mOperationHeaderView.setButtonText(1, attenStr);
        }
    }

    /**
     * For each tab, reuses a child fragment the manager still holds under makeFragmentName(index),
     * as after recreation, or creates a new one flagged as current when its index equals
     * currentItem. The order of the add calls fixes the tab positions that requestNextPage and the
     * result handlers rely on.
     */
    private void initFragments(int currentItem) {
        int index = 0;
        RequestListFragment musicFragment = (RequestListFragment) getChildFragmentManager()
                .findFragmentByTag(makeFragmentName(index));

        if (musicFragment == null) {
            musicFragment = MusicItemListFragment.newInstance(index,
                    currentItem == index, true, true, 2);
        }
        addRequestListFragment(musicFragment, index);

        index++;
        RequestListFragment videoFragment = (RequestListFragment) getChildFragmentManager()
                .findFragmentByTag(makeFragmentName(index));

        if (videoFragment == null) {
            videoFragment = VideoItemListFragment.newInstance(index, currentItem == index, true);
        }

        addRequestListFragment(videoFragment, index);
    }

    /**
     * Making this fragment the tab's data helper routes the tab's page requests to
     * requestNextPage.
     */
    private void addRequestListFragment(RequestListFragment f, int index) {
        f.setTitle(getString(TITLES[index]));
        f.setOnRequestDataHelper(this);
        
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<RequestListFragment>();
        }
        
        mFragmentList.add(f);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onBaseFragmentLoad can reopen the same tab after recreation.
        outState.putInt("index", getCurrentItem());
    }

    /**
     * Builds the header bar once and returns the same view afterwards. Click id 0 opens the
     * discussion, 1 toggles follow and 3 opens the singer info; any other id is ignored.
     */
    @Override
    protected View getHeaderBottomView() {
        if (mOperationHeaderView == null) {
            mOperationHeaderView = new ListOperationHeaderView(getActivity());
            if (mSinger != null && mSinger.source == 0) {
                mOperationHeaderView.addButton(1, getString(R.string.attention));
                // Applies follow info that arrived before this view existed, since
                // setAttentionInfo skipped it then.
                if (mAttentionInfoResult != null) {
                    setAttentionInfo(mAttentionInfoResult);
                }

                mOperationHeaderView.addButton(3, getString(R.string.info));
            }
            mOperationHeaderView.showCreatorView(false);
            mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {

                @Override
                public void onDataClick(View v, int btn, Object data) {
                    if (btn == 0) {
                        discuss();
                    } else if (btn == 1) {
                        favorite();
                    } else if (btn == 3) {
                        singerInfo();
                    }
                }
            });
        }

        return mOperationHeaderView;
    }

    /**
     * Opens the discussion screen with this singer's id, name and image; requires mSinger to be
     * non-null.
     */
    private void discuss() {
        DiscussObject discussObject = new DiscussObject();
        discussObject.moduleType = 2;
        discussObject.id = mSinger.singerId;
        discussObject.imgUrl = mSinger.getSingerDetailImagePath();
        discussObject.title = mSinger.getSingerName();
        discussObject.subTitle = "";
        discussObject.isVip = true;
        Intent intent = new Intent(getActivity(), DiscussActivity.class);
        intent.putExtra("DiscussObject", discussObject);
        startActivity(intent);
    }

    /**
     * An empty USERID sends the user to the login screen instead of sending a request; otherwise
     * mIsAttention picks follow or unfollow.
     */
    private void favorite() {
        if (mSinger == null || mSinger.source != 0) {
            return;
        }

        if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        if (!mIsAttention) {
            attentionSinger();
        } else {
            unAttentionSinger();
        }
    }

    /**
     * Taps are ignored while a follow request is still running. The progress dialog cannot be
     * cancelled and is dismissed only in attentionSingerFinished.
     */
    private void attentionSinger() {
        if (mAttentionSingerOperation != null && mAttentionSingerOperation.isRunning()) {
            return;
        }

        mProgressDialog = ProgressDialog.show(getActivity(), "提示", "关注中...", false, false);
        mAttentionSingerOperation = AttentionSingerOperation.create(VelvanorApplication.USERID,
                mSinger.singerId);
        mAttentionSingerOperation.addOperationListener(this);
        mAttentionSingerOperation.start();
    }

    /**
     * Dismisses the progress dialog before applying the outcome.
     */
    private void attentionSingerFinished(OperationResult result) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // The local state flips to followed only when the request succeeds, so the button and
        // count change on success alone; on failure only a toast is shown.
        if (result.succ) {
            if (mAttentionInfoResult == null) {
                mAttentionInfoResult = new AttentionInfoResult();
            }

            mAttentionInfoResult.isAttention = true;
            mAttentionInfoResult.attentionCount++;
            mIsAttention = true;
            setAttentionInfo(mAttentionInfoResult);
        }

        // The toast prefers the server's error message and falls back to the generic failure
        // string when there is none.
        if (result.succ) {
            velvanorToast(R.string.attention_succ);
        } else if (result.error != null && result.error.msg != null) {
            Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
        } else {
            velvanorToast(R.string.attention_fail);
        }
    }

    /**
     * Mirrors attentionSinger; both store their dialog in the same mProgressDialog field, which is
     * reassigned on each call.
     */
    private void unAttentionSinger() {
        if (mUnAttentionSingerOperation != null && mUnAttentionSingerOperation.isRunning()) {
            return;
        }
        mProgressDialog = ProgressDialog.show(getActivity(), "提示", "取消关注中...", false, false);

        mUnAttentionSingerOperation = UnAttentionSingerOperation.create(VelvanorApplication.USERID,
                mSinger.singerId);
        mUnAttentionSingerOperation.addOperationListener(this);
        mUnAttentionSingerOperation.start();

    }

    /**
     * Dismisses the progress dialog before applying the outcome, as in attentionSingerFinished.
     */
    private void unAttentionSingerFinished(OperationResult result) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // The local state flips to not followed only when the request succeeds, and the count drops
        // by one with no floor, so it can reach zero or below; setAttentionInfo then shows the
        // plain label without a count.
        if (result.succ) {
            if (mAttentionInfoResult == null) {
                mAttentionInfoResult = new AttentionInfoResult();
            }

            mAttentionInfoResult.isAttention = false;
            mAttentionInfoResult.attentionCount--;
            mIsAttention = false;
            setAttentionInfo(mAttentionInfoResult);
        }

        if (result.succ) {
            velvanorToast(R.string.un_attention_succ);
        } else if (result.error != null && result.error.msg != null) {
            Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
        } else {
            velvanorToast(R.string.un_attention_fail);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("dbgUser", "SingerFragment onStop");
    }

    /**
     * Cancels the follow-info, follow and unfollow requests if still running; the song and MV
     * operations are not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelOperationIfRunning(mAttentionInfoOperation);
        cancelOperationIfRunning(mUnAttentionSingerOperation);
        cancelOperationIfRunning(mAttentionSingerOperation);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("dbgUser", "SingerFragment onDetach");
    }

    /**
     * Points the header scrolling at the requesting tab's list, then starts that tab's page
     * request. Returns false for an unknown position, or when an MV request is already running.
     */
    @Override
    public boolean requestNextPage(int position) {
        RequestListFragment f = mFragmentList.get(position);
        setCurrPullScrollListView(f.getPullScrollListView());

        switch (position) {
            case 0:
                return getSingerMusic(f.getNextPageIndex());
            case 1:
                return getSingerVideo(f.getNextPageIndex());
            default:
                break;
        }

        return false;
    }

    /**
     * The song operation is created on first use and reused, so it keeps its own paging through
     * requestNextPage; the tab's page index is not passed to it.
     */
    private boolean getSingerMusic(int nextPageIndex) {
        if (mOpenSingerMusicOperation == null) {
            // the singer id goes into the slot matching the singer's source
            String velvanorSingerId = null;
            String cmmSingerId = null;
            String tSingerId = null;
            // A source other than 0 or 1 leaves both ids null, and the third id is always null
            // here.
            if (mSinger.source == 0) {
                velvanorSingerId = mSinger.singerId;
            } else if (mSinger.source == 1) {
                cmmSingerId = mSinger.singerId;
            }
            mOpenSingerMusicOperation = new OpenSingerMusicOperation(getActivity(), velvanorSingerId, cmmSingerId, tSingerId,
                    mSinger.name, 0);
            mOpenSingerMusicOperation.addOperationListener(this);
        }

        return mOpenSingerMusicOperation.requestNextPage();
    }

    /**
     * Each new page replaces the stored operation, so onHttpOperationFinished only recognises the
     * latest MV request.
     */
    private boolean getSingerVideo(int nextPageIndex) {
        if (mSingerVideoOperation != null && mSingerVideoOperation.isRunning()) {
            return false;
        }
        mSingerVideoOperation = SingerVideoOperation.create(mSinger.singerId, nextPageIndex);
        mSingerVideoOperation.addOperationListener(this);
        mSingerVideoOperation.start();
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Tells the newly shown tab it was selected and moves the header scrolling to its list.
     */
    @Override
    public void onPageSelected(int position) {
        RequestListFragment f = mFragmentList.get(position);
        f.onTabSelected();
        setCurrPullScrollListView(f.getPullScrollListView());
    }

    private void getSingerMusicFinished(BaseHttpOperation operation, OperationResult result) {
        RequestListFragment f = mFragmentList.get(0);

        if (result.succ) {
            int nextPageIndex = f.getNextPageIndex();
            boolean hasMore = result.totalPage > nextPageIndex;
            if (hasMore) {
                f.setNextPageIndex(nextPageIndex + 1);
            }

            ArrayList<VelvanorMusicInfo> data = (ArrayList<VelvanorMusicInfo>) result.data;
            f.requestFinished(ACTION_MUSIC, result.error, result.totalRow, data, hasMore);
        } else {
            f.requestFinished(ACTION_MUSIC, result.error, 0, null, true);
        }
    }

    /**
     * hasMore is true while totalPage exceeds the tab's next index: with totalPage 3 and next
     * index 2 the index moves to 3; with next index 3 it stays and hasMore is false. A failure
     * reports no data and hasMore true.
     */
    private void getSingerVideoFinished(OperationResult result) {
        RequestListFragment f = mFragmentList.get(1);

        if (result.succ) {
            int nextPageIndex = f.getNextPageIndex();
            boolean hasMore = result.totalPage > nextPageIndex;
            if (hasMore) {
                f.setNextPageIndex(nextPageIndex + 1);
            }

            ArrayList data = (ArrayList) result.data;
            f.requestFinished(ACTION_MV, result.error, result.totalRow, data, hasMore);
        } else {
            f.requestFinished(ACTION_MV, result.error, 0, null, true);
        }
    }

    /**
     * Matches by reference against the stored fields; an operation replaced by a newer one matches
     * nothing and its result is dropped.
     */
    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        if (operation == mSingerVideoOperation) {
            getSingerVideoFinished(result);
        } else if (operation == mAttentionSingerOperation) {
            attentionSingerFinished(result);
        } else if (operation == mAttentionInfoOperation) {
            getSingerAttentionInfoFinished(result);
        } else if (operation == mUnAttentionSingerOperation) {
            unAttentionSingerFinished(result);
        }
    }

    /**
     * Song results report a total of 0 and take hasMore from the operation rather than from a page
     * count.
     */
    @Override
    public void onOpenOperationFinished(OpenOperation operation, OperationResult result) {
        if (operation == mOpenSingerMusicOperation) {
            RequestListFragment f = mFragmentList.get(0);
            if (result.succ) {
                ArrayList<VelvanorMusicInfo> data = (ArrayList<VelvanorMusicInfo>) result.data;
                f.requestFinished(ACTION_MUSIC, result.error, 0, data, operation.hasMore());

                // without a header image, use the first singer picture found in the results
                if (TextUtils.isEmpty(getHeaderImagePath())) {
                    // Assumes a successful result carries a non-null list.
                    for (VelvanorMusicInfo m : data) {
                        if (!TextUtils.isEmpty(m.getSingerPicUrl())) {
                            setHeaderImagePath(m.getSingerPicUrl());
                            break;
                        }
                    }
                }
            } else {
                f.requestFinished(ACTION_MUSIC, result.error, 0, null, true);
            }
        }

    }

    /**
     * Builds share data from the singer; a missing singer or a null ShareInfo shows the
     * share-failed toast instead of the dialog.
     */
    @Override
    public void share() {
        ShareInfo share = null;
        if (mSinger != null) {
            share = ShareInfo.create(mSinger);
        }

        if (share != null) {
            WebShareDialog shareDialog = new WebShareDialog(getActivity());
            shareDialog.setShareInfo(share);
            shareDialog.show();
        } else {
            velvanorToast(R.string.share_failed);
        }
    }

    @Override
    protected View getScrollTopView() {
        return null;
    }

    /**
     * Hands the whole singer object to the info screen under the "singer" key.
     */
    private void singerInfo() {
        Intent infoIntent = new Intent(getActivity(), SingerInformationActivity.class);
        infoIntent.putExtra("singer", mSinger);
        startActivity(infoIntent);
    }
}
