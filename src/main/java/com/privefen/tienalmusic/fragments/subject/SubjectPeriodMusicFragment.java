/*
 * Shows one subject period as a single track list rather than tabs. On load it takes the period id
 * from the saved state or the arguments and starts the detail request behind a loading view. A
 * successful response with tracks fills a TrackListAdapter and the header's image, intro text,
 * creator and track count, and is followed by a discussion-count request. Taps on list rows add
 * the matching track to the play list, and clicks on adapter data open an action dialog. Tapping
 * the failure face repeats the request.
 */
package com.privefen.tienalmusic.fragments.subject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.subject.SubjectPeriodDetailsOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class SubjectPeriodMusicFragment extends TrackListFragment implements AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {

    private TrackListAdapter mSubjectPeriodsAdapter = null;
    private String mPeriodId;
    private SubjectPeriodDetailsOperation mDetailOperation = null;
    private DiscussNumOperation mDiscussNumOperation = null;
    private SubjectPeriods mSubjectPeriods = null;

    public SubjectPeriodMusicFragment() {
        // Required empty public constructor
    }

    /**
     * Uses the same "PeriodId" and "PeriodName" keys that onBaseFragmentLoad and
     * onSaveInstanceState read and write.
     */
    public static SubjectPeriodMusicFragment newInstance(String subjectPeriodId, String title) {
        SubjectPeriodMusicFragment fragment = new SubjectPeriodMusicFragment();
        Bundle args = new Bundle();
        args.putString("PeriodId", subjectPeriodId);
        args.putString("PeriodName", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        // The base class sets up the list first; everything below relies on it.
        super.onBaseFragmentLoad(savedInstanceState);

        String periodName = "";
        // Saved state is preferred over the creation arguments.
        if (savedInstanceState != null) {
            mPeriodId = savedInstanceState.getString("PeriodId");
            periodName = savedInstanceState.getString("PeriodName");
        } else {
            mPeriodId = getArguments().getString("PeriodId");
            periodName = getArguments().getString("PeriodName");
        }
        setTitle(periodName);
        // An empty id closes the page before any request is made.
        if (TextUtils.isEmpty(mPeriodId)) {
            VelvanorToast.makeText(getActivity(), R.string.data_error);
            onTitleBackClick();
            return;
        }
        showTitleRightAction(false);

        // The whole track list arrives in one detail response, so paging is turned off.
        setLoadMoreMode(false);
        setOnItemClickListener(this);
        getSubjectPeriodDetail();
        setShowFavorite(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without an id, so a restored instance falls back to its arguments.
        if (mPeriodId != null) {
            outState.putString("PeriodId", mPeriodId);
            outState.putString("PeriodName", getTitle());
        }
    }

    /**
     * Each call creates a new operation and replaces mDetailOperation. onHttpOperationFinished
     * only handles the operation this field currently holds.
     */
    private void getSubjectPeriodDetail() {
        showLoadingView(true);
        mDetailOperation = SubjectPeriodDetailsOperation.create(mPeriodId);
        mDetailOperation.addOperationListener(this);
        mDetailOperation.start();
    }

    /**
     * Returns 0 both before the load and when the period has no music list, which keeps
     * onItemClick from indexing into it.
     */
    @Override
    protected int getMusicCount() {
        if (mSubjectPeriods != null) {
            if (mSubjectPeriods.musicList != null)
                return mSubjectPeriods.musicList.size();
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Row positions are shifted by two relative to the track list, e.g. position 5 is track 3.
        // Positions 0 and 1, and positions past the last track, are ignored.
        int realPos = position - 2;
        if (realPos >= 0 && realPos < getMusicCount())
            addToPlayList(realPos, v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both operations stops late callbacks after the fragment is gone.
        cancelOperationIfRunning(mDetailOperation);
        cancelOperationIfRunning(mDiscussNumOperation);
    }

    @Override
    public void onLoadingViewFailureFaceClick() {
        getSubjectPeriodDetail();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        if (operation == mDetailOperation) {
            getSubjectPeriodsDetailFinished(result);
        } else if (operation == mDiscussNumOperation) {
            getDiscussNumFinished(result);
        }
    }

    @Override
    protected ArrayList<VelvanorMusicInfo> getTrackList() {
        if (mSubjectPeriods != null)
            return mSubjectPeriods.musicList;
        return null;
    }

    @Override
    public void share() {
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

    @Override
    protected void discuss() {
        if (mSubjectPeriods != null) {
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
    }

    @Override
    protected void favorite() {

    }

    private void getSubjectPeriodsDetailFinished(OperationResult result) {
        // Any failure, null result or data of the wrong type goes to showError. A period without
        // tracks shows the no-data view, but its discussion count is still fetched.
        if (result != null && result.succ) {
            if (result.data instanceof SubjectPeriods) {
                mSubjectPeriods = (SubjectPeriods) result.data;
                if (mSubjectPeriods.musicList != null && mSubjectPeriods.musicList.size() > 0) {

                    if (!TextUtils.isEmpty(mSubjectPeriods.shareUrl)) {
                        getVelvanorTitleView().showRightAction(true);
                    }

                    setHeaderImagePath(mSubjectPeriods.imageUrl);
                    // The adapter also gets this fragment as its data-click listener, so per-track
                    // clicks arrive in onDataClick.
                    mSubjectPeriodsAdapter = new TrackListAdapter(getActivity(), true, this, mSubjectPeriods.musicList);
                    mSubjectPeriodsAdapter.setOnDataClickListener(this);
                    setVelvanorBaseApapter(mSubjectPeriodsAdapter);
                    showLoadingView(false);
                    setTotalTrackNum(mSubjectPeriods.musicList.size());
                    String intro = mSubjectPeriods.introduce;
                    if (TextUtils.isEmpty(intro)) {
                        intro = getString(R.string.no_intro);
                    }
                    String text = intro;
                    String date = mSubjectPeriods.date;
                    if (!TextUtils.isEmpty(date)) {
                        // A literal prefix is used here, where the tabbed page uses a string
                        // resource; e.g. date "D" appends "<br><br>" plus the prefix plus "D".
                        String prefix = "创建于：";
                        text += "<br><br>" + prefix + date;
                    }
                    setListTopInfoText(text);
                    setCreator(mSubjectPeriods.creator, mSubjectPeriods.listenNum);
                } else {
                    showLoadingViewNoData();
                }
                getDiscussNum();
            } else {
                showError(result);
            }
        } else {
            showError(result);
        }
    }

    private void getDiscussNum() {
        mDiscussNumOperation = DiscussNumOperation.create(15, mPeriodId);
        mDiscussNumOperation.addOperationListener(this);
        mDiscussNumOperation.start();
    }

    private void getDiscussNumFinished(OperationResult result) {
        // result.data is unboxed as an Integer, and only a positive count updates the discussion
        // label.
        if (result.succ) {
            int discussNum = (Integer) result.data;
            if (discussNum > 0)
                setDiscussNum(discussNum);
        }
    }

    @Override
    public void onDataClick(View v, int position, Object data) {
        // Only clicks whose data is a track open the action dialog.
        if (data instanceof VelvanorMusicInfo)
            showMusicActionDialog((VelvanorMusicInfo) data);
    }

    @Override
    public int currModuleType() {
        return 15;
    }
}
