/*
 * Shows one ranking's tracks for an id taken from saved state or the fragment arguments. The
 * tracks are fetched per rank type through RankingOperationV2 and drawn by a TrackRankListAdapter.
 * Every network operation reports to the single onHttpOperationFinished, which routes each result
 * by comparing it with the stored operation references, so only the latest started operation of
 * each kind is handled. A successful ranking load fills the shared mMusicList, keeps the goods
 * list and base info, sets the title, header and intro text, and then requests the discussion
 * count. Clicking a gift button opens a purchase dialog; a finished purchase sends a gift-call
 * request whose result updates the counters of the clicked track.
 */
package com.privefen.tienalmusic.fragments.ranking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TrackRankListAdapter;
import com.privefen.tienalmusic.adapters.views.RankGiftItemView;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.PayGiftCallInfo;
import com.privefen.tienalmusic.data.RankingBaseInfo;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.VideoPayDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.ranking.RankingGiftCallOperation;
import com.privefen.tienalmusic.http.operation.ranking.RankingOperation;
import com.privefen.tienalmusic.http.operation.ranking.RankingOperationV2;
import com.privefen.tienalmusic.http.result.RankingResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class RankingFragment extends TrackListFragment implements
        AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {

    /**
     * Backing list shared with the adapter and the base list. It is cleared in place before each
     * V2 request and refilled by addAll, so the adapter keeps reading the same instance.
     */
    private ArrayList<VelvanorMusicInfo> mMusicList = null;
    private TrackRankListAdapter mTrackListAdapter = null;
    private RankingOperation mRankingOperation = null;
    private RankingOperationV2 mRankingOperationV2 = null;
    private RankingGiftCallOperation mRankingGiftCallOperation = null;
    private String mId = null;
    /**
     * Current rank type, 0 to 3, starting at 1. It is sent with every V2 and gift-call request and
     * selects which intro text setIntroByType shows.
     */
    private int mType = 1;
    /**
     * Goods for the gift buttons, indexed by the gift position that onDataClick reports. It is
     * kept from the last response that carried a list.
     */
    private ArrayList<GoodsData> mGoodList = null;
    /**
     * Stays true until the user picks a rank type. While it is true, an empty result moves on to
     * the next type instead of showing the no-data view.
     */
    private boolean isInit = true;
    private RankingBaseInfo mBaseInfo;
    /**
     * Track whose gift dialog was opened last; payCallFinished writes the server's counts into it.
     */
    private VelvanorMusicInfo mVelvanorMusicInfo = null;
    private ProgressDialog mProgressDialog;

    /**
     * The id is stored under the key "Id", the same key onBaseFragmentLoad reads from saved state
     * and from the arguments.
     */
    public static RankingFragment newInstance(String id) {
        RankingFragment fragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        super.onBaseFragmentLoad(savedInstanceState);
        // Saved state wins over the arguments. If neither has an id, an error toast is shown and
        // no list, listener or request is set up.
        if (savedInstanceState != null) {
            mId = savedInstanceState.getString("Id");
        }
        if (mId == null && getArguments() != null) {
            mId = getArguments().getString("Id");
        }
        if (mId == null) {
            VelvanorToast.makeText(getActivity(), R.string.data_error);
            return;
        }
        mMusicList = new ArrayList<VelvanorMusicInfo>();
        // A ranking arrives in one response, so paging is turned off.
        setLoadMoreMode(false);
        setOnItemClickListener(this);
        setListViewDivider(R.drawable.list_divider_ranking);
        getRankingV2();
        setShowFavorite(false);
        setLanguageButtonShow(true);
        showRankType(true);
    }

    private void getRanking() {
        showLoadingView(true);
        mRankingOperation = RankingOperation.create(mId);
        mRankingOperation.addOperationListener(this);
        mRankingOperation.start();
    }

    /**
     * Clears the list and notifies the adapter first, so the old type's rows disappear while the
     * new type loads. The new operation replaces the stored reference, so a response to an earlier
     * request no longer matches in onHttpOperationFinished.
     */
    private void getRankingV2() {
        mMusicList.clear();
        if(mTrackListAdapter != null) {
            mTrackListAdapter.notifyDataSetChanged();
        }
        showLoadingViewWithoutHiding(true);
        mRankingOperationV2 = RankingOperationV2.create(mId, mType);
        mRankingOperationV2.addOperationListener(this);
        mRankingOperationV2.start();
    }

    /**
     * Runs after a successful purchase. The progress dialog can be cancelled, and payCallFinished
     * dismisses it whatever the result.
     */
    private void paySucCall(String goodId, int num, int type) {
        mProgressDialog = ProgressDialog.show(getContext(), "提示",
                "正在刷新数据", true, true);
        mRankingGiftCallOperation = RankingGiftCallOperation.create(goodId,
                type, num, mType);
        mRankingGiftCallOperation.addOperationListener(this);
        mRankingGiftCallOperation.start();
    }

    @Override
    public void getRanlType(int type) {
        // A repeat of the current type is ignored. A real change reloads the list and turns off
        // the automatic skipping of empty types.
        if (mType != type) {
            mType = type;
            getRankingV2();
            isInit = false;
        }
    }

    @Override
    protected int getMusicCount() {
        return mMusicList.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Adapter positions are offset by two: positions 0 and 1 are ignored and position 2 maps
        // to track index 0. For example, position 5 queues track 3 when at least four tracks are
        // loaded.
        if ((position - 2) >= 0 && (position - 2) < getMusicCount()) {
            addToPlayList(position - 2, view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each operation the fragment may have started is cancelled here.
        cancelOperationIfRunning(mRankingOperation);
        cancelOperationIfRunning(mDiscussNumOperation);
        cancelOperationIfRunning(mRankingOperationV2);
        cancelOperationIfRunning(mRankingGiftCallOperation);
    }

    @Override
    public void onLoadingViewFailureFaceClick() {
        getRankingV2();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation,
            OperationResult result) {
        // Results are routed by reference, and both ranking operations share getRankingFinished.
        if (operation == mRankingOperation) {
            getRankingFinished(result);
        } else if (operation == mDiscussNumOperation) {
            getDiscussNumFinished(result);
        } else if (operation == mRankingOperationV2) {
            getRankingFinished(result);
        } else if (operation == mRankingGiftCallOperation) {
            payCallFinished(result);
        }
    }

    @Override
    protected ArrayList<VelvanorMusicInfo> getTrackList() {
        return mMusicList;
    }

    @Override
    public void share() {
        // Sharing needs base info from a successful load; until then only a toast is shown.
        ShareInfo shareInfo = null;
        if (mBaseInfo != null) {
            shareInfo = ShareInfo.create(mBaseInfo);
        }
        if (shareInfo != null) {
            WebShareDialog shareDialog = new WebShareDialog(getActivity());
            shareDialog.setShareInfo(shareInfo);
            shareDialog.show();
        } else {
            velvanorToast(R.string.ranking_unable_share);
        }
    }

    @Override
    protected void favorite() {
    }

    @Override
    protected void discuss() {
        // The discuss screen gets the same module type and ranking id that getDiscussNum uses for
        // the count.
        DiscussObject discussObject = new DiscussObject();
        discussObject.moduleType = currModuleType();
        discussObject.id = mId;
        discussObject.imgUrl = getHeaderImagePath();
        discussObject.title = getTitle();
        discussObject.subTitle = getResources().getString(R.string.velvanor_net);
        discussObject.isVip = true;
        Intent intent = new Intent(getActivity(), DiscussActivity.class);
        intent.putExtra("DiscussObject", discussObject);
        startActivity(intent);
    }

    /**
     * The clicked track is kept in mVelvanorMusicInfo so payCallFinished can update its counters;
     * opening another dialog replaces it.
     */
    private void showGoodsDialog(VelvanorMusicInfo info, GoodsData data, int type) {
        VideoPayDialog dialog = new VideoPayDialog(getActivity(), info, data);
        mVelvanorMusicInfo = info;
        dialog.setOnBuyGoodsFinishListener(new VideoPayDialog.OnBuyGoodsFinishListener() {

            @Override
            public void onBuyGoodsFinish(boolean successAndFinish, String id,
                    int status, int num) {
                if (successAndFinish) {
                    // The type passed on is the gift position from onDataClick, sent along with
                    // the goods id and the count the dialog reports.
                    paySucCall(id, num, type);
                }
            }
        });
        dialog.setModalStyle().show();
    }

    /**
     * A response that is null, unsuccessful or not a RankingResult goes to showError.
     */
    private void getRankingFinished(OperationResult result) {
        if (result != null && result.succ && result.data != null
                && result.data instanceof RankingResult) {
            RankingResult rankingResult = (RankingResult) result.data;
            // A response without goods keeps the previous goods list.
            if (rankingResult.goodList != null) {
                mGoodList = rankingResult.goodList;
            }
            if (rankingResult.musicList != null) {
                mMusicList.addAll(rankingResult.musicList);
            }
            // The adapter is built once, on the first successful load, around the shared list;
            // later loads only notify it.
            if (mTrackListAdapter == null) {
                mTrackListAdapter = new TrackRankListAdapter(getActivity(),
                        true, this, mMusicList, mId,mGoodList);
                mTrackListAdapter.setOnDataClickListener(this);
                setVelvanorBaseApapter(mTrackListAdapter);
            } else {
                mTrackListAdapter.notifyDataSetChanged();
            }
            showLoadingView(false);
            // The total counts only this response's tracks. This equals the list size because
            // getRankingV2 clears the list before each request.
            setTotalTrackNum(rankingResult.musicList == null ? 0
                    : rankingResult.musicList.size());
            setMusicList(mMusicList);
            setCommonVelvanorCreator(rankingResult.baseInfo == null ? null
                    : rankingResult.baseInfo.headerImgUrl);
            if (rankingResult.baseInfo != null) {
                mBaseInfo = rankingResult.baseInfo;
                setTitle(rankingResult.baseInfo.name);
                setHeaderImagePath(rankingResult.baseInfo.imgUrl);
                setIntroByType(mType, mBaseInfo);
            } else {
                setListTopInfoText(getString(R.string.no_intro));
            }
            // For an empty result with type 0, or after the user has chosen a type, the no-data
            // view ends the handling. On the first load the type advances 1, 2, 3 and then wraps
            // to 0. For example, empty types 1, 2 and 3 lead to a request for type 0, and if that
            // is empty too the chain stops.
            if (rankingResult.musicList == null
                    || rankingResult.musicList.size() == 0) {
                if (mType == 0 || !isInit) {
                    showLoadingViewNoData();
                    return;
                } else {
                    // Empty on first load: try the next rank type
                    mType += 1;
                    if (mType > 3) {
                        mType = 0;
                    }
                    // The selector is updated before the new request so it matches the type being
                    // loaded. The discussion count below is still requested for this round.
                    setRankType(mType);
                    getRankingV2();
                }
            }
            getDiscussNum();
        } else {
            showError(result);
        }
    }

    private void payCallFinished(OperationResult result) {
        // The progress dialog is closed before the result is checked, so a failed call also ends
        // it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null && result.succ && result.data != null
                && result.data instanceof PayGiftCallInfo) {
            PayGiftCallInfo info = (PayGiftCallInfo) result.data;
            // Relies on mVelvanorMusicInfo set by showGoodsDialog; the server response overwrites
            // the track's id and the counter for the gift type: 1 flower, 2 kiss, 3 hada.
            mVelvanorMusicInfo.musicId = info.id;
            if (info.type == 1) {
                mVelvanorMusicInfo.flower = info.num;
            } else if (info.type == 2) {
                mVelvanorMusicInfo.kiss = info.num;
            } else if (info.type == 3) {
                mVelvanorMusicInfo.hada = info.num;
            }
            if (mTrackListAdapter != null) {
                mTrackListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDataClick(View view, int position, Object data) {
        if (view instanceof RankGiftItemView) {
            GoodsData goodsData;
            // A missing goods entry yields an empty GoodsData rather than skipping the dialog. The
            // same position also serves as the gift type.
            if (mGoodList != null && mGoodList.size() > position) {
                goodsData = mGoodList.get(position);
            } else {
                goodsData = new GoodsData();
            }
            showGoodsDialog((VelvanorMusicInfo) data, goodsData, position);
        }
        // This check is independent of the gift check: any track data clicked at position 0 opens
        // the music action dialog.
        if (data instanceof VelvanorMusicInfo) {
            VelvanorMusicInfo info = (VelvanorMusicInfo) data;
            if (position == 0) {
                showMusicActionDialog(info);
            }
        }
    }

    /**
     * Reference for the discussion-count request, compared in onHttpOperationFinished and
     * cancelled in onDestroy.
     */
    private DiscussNumOperation mDiscussNumOperation = null;

    private void getDiscussNum() {
        mDiscussNumOperation = DiscussNumOperation.create(currModuleType(),
                mId);
        mDiscussNumOperation.addOperationListener(this);
        mDiscussNumOperation.start();
    }

    private void getDiscussNumFinished(OperationResult result) {
        // The data is unboxed as an Integer. A count of zero or less leaves the count already
        // shown unchanged.
        if (result.succ) {
            int num = (Integer) result.data;
            if (num > 0) {
                setDiscussNum(num);
            }
        }
    }

    @Override
    public int currModuleType() {
        return 27;
    }

    /**
     * Type 0 uses the general intro. Types 1 to 3 use the day, week or month text and fall back to
     * the general intro when that text is empty. Any other type shows the no_intro string.
     */
    private void setIntroByType(int type, RankingBaseInfo info) {
        String str = getString(R.string.no_intro);
        switch (type) {
            case 0:
                str = info.intro;
                break;
            case 1:
                str = TextUtils.isEmpty(info.intro_day) ? info.intro : info.intro_day;
                break;
            case 2:
                str = TextUtils.isEmpty(info.intro_week) ? info.intro : info.intro_week;
                break;
            case 3:
                str = TextUtils.isEmpty(info.intro_month) ? info.intro : info.intro_month;
                break;
        }
        setListTopInfoText(str);
    }
}
