/*
 * Shows the track lists for one VelvanorTypeItem in a zooming list, with two sort orders whose
 * pages are cached separately in mRequestDatas. onBaseFragmentLoad resolves the item, builds the
 * top and header views and requests page 1 with mSort still -1. getTrackListFinished appends each
 * result to the slot for its sort, updates mSort, paging state and top view, then starts a
 * discuss-count request. Tapping a sort in the top view either reuses that slot's cached list or
 * fetches its first page. onHttpOperationFinished routes both operations' results by comparing
 * them to the operation fields.
 */
package com.privefen.tienalmusic.fragments.velvanor;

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
import com.privefen.tienalmusic.adapters.VelvanorTrackListAdapter;
import com.privefen.tienalmusic.adapters.data.VelvanorTypeItem;
import com.privefen.tienalmusic.adapters.views.FindVelvanorDetailTopView;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.RequestData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.dialog.CreateTrackListDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.fragments.mytracklist.MyTrackListPreviewFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListOperation;
import com.privefen.tienalmusic.http.result.TrackListResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.ListOperationHeaderView;

import java.util.ArrayList;

public class FindVelvanorTrackDetailFragment extends BaseListZoomFragment implements CustomAdapterHelper, AdapterView.OnItemClickListener,
        OnDataClickListener, HttpOperationListener, View.OnClickListener {

    /**
     * Created on the first setAdapter call and then reused; switching sort only swaps the list it
     * shows.
     */
    private VelvanorTrackListAdapter mVelvanorTrackListAdapter = null;
    private TrackListOperation mTrackListOperation = null;
    private FindVelvanorDetailTopView mTopView = null;
    private ListOperationHeaderView mOperationHeaderView = null;
    /**
     * One RequestData per sort order, indexed by sort value 0 or 1, each holding its own list,
     * next page index and hasMore flag.
     */
    private RequestData<TrackList>[] mRequestDatas = null;
    private VelvanorTypeItem mTypeItem = null;
    /**
     * -1 means no result has arrived yet; after the first success it holds the sort of the last
     * loaded page and picks the slot used by onLoadMore.
     */
    private int mSort = -1;
    private DiscussNumOperation mDiscussNumOperation = null;

    /**
     * The item is stored under the class's simple name, the same key onBaseFragmentLoad reads back
     * from the arguments or saved state.
     */
    public static FindVelvanorTrackDetailFragment newInstance(VelvanorTypeItem velvanorTypeItem) {
        FindVelvanorTrackDetailFragment fragment = new FindVelvanorTrackDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(VelvanorTypeItem.class.getSimpleName(), velvanorTypeItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBaseFragmentLoad(Bundle savedInstanceState) {
        setTitle(R.string.main_tab_find_velvanor);
        showTitleRightAction(false);
        // Saved state is checked first, so a restored item wins over the one in the arguments.
        if (savedInstanceState != null) {
            mTypeItem = (VelvanorTypeItem) savedInstanceState.getSerializable(VelvanorTypeItem.class.getSimpleName());
        }
        if (mTypeItem == null && getArguments() != null) {
            mTypeItem = (VelvanorTypeItem) getArguments().getSerializable(VelvanorTypeItem.class.getSimpleName());
        }
        // Without an item there is no tag to query, so the fragment reports an error and leaves
        // before any request is made.
        if (mTypeItem == null) {
            toast(R.string.data_error);
            onTitleBackClick();
            return;
        }
        if (!TextUtils.isEmpty(mTypeItem.imageUrl))
            setHeaderImagePath(mTypeItem.imageUrl);
        setOnItemClickListener(this);
        // Load-more stays off until a result shows more pages exist.
        setLoadMoreMode(false);
        initTopView();
        clearListViewDivider();
        setSelector(R.drawable.t);
        // Both slots must exist before getTrackList(1) runs, because with mSort -1 it clears both
        // of them.
        mRequestDatas = new RequestData[2];
        mRequestDatas[0] = new RequestData<TrackList>();
        mRequestDatas[1] = new RequestData<TrackList>();
        getTrackList(1);
        // Sets the creator again in case getHeaderBottomView built the header before mTypeItem was
        // known and passed null.
        if (mOperationHeaderView != null)
            mOperationHeaderView.setCommonVelvanorCreator(mTypeItem.headerImageUrl);
    }

    @Override
    public void onLoadingViewFailureFaceClick() {
        getTrackList(1);
    }

    private void getTrackList(int pageIndex) {
        getTrackList(mTypeItem.keyValueData.key, mSort, pageIndex);
    }

    /**
     * Page 1 resets the target list and binds it before the request, so the list is emptied right
     * away; with sort -1 both cached sorts are dropped and slot 0 is shown. Page 1 replaces any
     * running operation, and its late result is then ignored because onHttpOperationFinished
     * matches only the current operation. Later pages are refused while a request is still
     * running, so one page cannot be loaded twice.
     */
    private void getTrackList(String trackTag, int sort, int pageIndex) {
        if (pageIndex == 1) {
            showLoadingView(true);
            if (sort == -1) {
                mRequestDatas[0].clear();
                mRequestDatas[1].clear();
                setAdapter(mRequestDatas[0].dataList);
            } else {
                mRequestDatas[sort].clear();
                setAdapter(mRequestDatas[sort].dataList);
            }
        } else if (mTrackListOperation != null && mTrackListOperation.isRunning()) {
            velvanorToast(R.string.loading_wait);
            return;
        }
        mTrackListOperation = TrackListOperation.create(trackTag, sort, pageIndex, false, false);
        mTrackListOperation.addOperationListener(this);
        mTrackListOperation.start();
    }

    /**
     * The list reference is swapped only when it differs, then the adapter is notified either way.
     * The loading view is hidden only when the list has rows, so an empty page 1 keeps the loading
     * view up.
     */
    private void setAdapter(ArrayList<TrackList> trackListList) {
        if (mVelvanorTrackListAdapter == null) {
            mVelvanorTrackListAdapter = new VelvanorTrackListAdapter(getActivity(), true, this, trackListList);
            mVelvanorTrackListAdapter.setOnDataClickListener(this);
            setAdapter(mVelvanorTrackListAdapter);
        } else {
            if (mVelvanorTrackListAdapter.getTrackListList() != trackListList) {
                mVelvanorTrackListAdapter.setTrackListList(trackListList);
            }
            mVelvanorTrackListAdapter.setOnDataClickListener(this);
            mVelvanorTrackListAdapter.notifyDataSetChanged();
        }
        if (trackListList != null && trackListList.size() > 0)
            showLoadingView(false);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is incremented after each appended page, so it already names the next page to
        // fetch for the current sort.
        getTrackList(mRequestDatas[mSort].pageIndex);
    }

    @Override
    protected View getHeaderBottomView() {
        if (mOperationHeaderView == null) {
            mOperationHeaderView = new ListOperationHeaderView(getActivity());
            // mTypeItem may still be null if the base class asks for this view before
            // onBaseFragmentLoad.
            mOperationHeaderView.setCommonVelvanorCreator(mTypeItem != null ? mTypeItem.headerImageUrl : null);
        }
        return mOperationHeaderView;
    }

    @Override
    public View getCustomTopView(ListAdapter listAdapter, ViewGroup container) {
        if (mTopView == null)
            initTopView();
        return mTopView;
    }

    @Override
    protected int getOperationBarHeight() {
        return 0;
    }

    @Override
    protected View getOperationView() {
        return null;
    }

    private void initTopView() {
        mTopView = new FindVelvanorDetailTopView(getActivity());
        mTopView.setVelvanorTypeItem(mTypeItem);
        mTopView.setOnDataClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Both requests are cancelled before the base teardown so neither can report back to a
        // destroyed fragment.
        cancelOperationIfRunning(mTrackListOperation);
        cancelOperationIfRunning(mDiscussNumOperation);
        super.onDestroy();
    }

    @Override
    protected int getListViewHeightBasedOnChildren() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mVelvanorTrackListAdapter != null) {
            mVelvanorTrackListAdapter.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (mVelvanorTrackListAdapter != null) {
            mVelvanorTrackListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Re-enables pull-up through loadMoreCompleted first, whatever the outcome.
     */
    private void getTrackListFinished(OperationResult result) {
        loadMoreCompleted();
        if (result != null && result.succ) {
            if (result.data instanceof TrackListResult) {
                TrackListResult trackListResult = (TrackListResult) result.data;

                // sort 0 is hottest, 1 is newest; anything else falls back to hottest
                if (trackListResult.sort == 0
                        || trackListResult.sort == 1) {
                } else {
                    trackListResult.sort = 0;
                }

                if (trackListResult.trackListList != null) {
                    // Rows are appended to the slot for the result's own sort, not for mSort, so a
                    // slow reply still lands in the right cache.
                    mRequestDatas[trackListResult.sort].dataList
                            .addAll(trackListResult.trackListList);
                    setAdapter(mRequestDatas[trackListResult.sort].dataList);
                    mSort = trackListResult.sort;
                    // Worked case: with pageIndex 1 and totalPage 3, hasMore is true and pageIndex
                    // becomes 2, so the next load-more asks for page 2. With totalPage 1 the same
                    // step turns load-more off.
                    mRequestDatas[mSort].hasMore = result.totalPage > mRequestDatas[mSort].pageIndex;
                    setLoadMoreMode(mRequestDatas[mSort].hasMore);
                    mRequestDatas[mSort].pageIndex++;
                    showLoadingView(false);
                }

                // The top view's selected tab follows the sort of the data actually received.
                if (trackListResult.sort == 0) {
                    mTopView.selectHotest();
                } else {
                    mTopView.selectNewest();
                }
                mTopView.setCreatorNum(result.totalRow);

                if (mRequestDatas[trackListResult.sort].dataList.size() == 0)
                    mTopView.showEmptyView(true);
                else
                    mTopView.showEmptyView(false);

            } else {
                mTopView.showEmptyView(true);
            }

            getDiscussNum();
        } else {
            // A failure before anything loaded, or on a sort's first page, uses the one-argument
            // showError; a failure while paging uses the two-argument form.
            if (mSort == -1 || mRequestDatas[mSort].pageIndex == 1) {
                showError(result);
            } else {
                showError(null, result);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Subtracts one so the list position maps to an adapter index past the single row above
        // the items.
        Object item = mVelvanorTrackListAdapter.getItem(position - 1);
        if (item instanceof VelvanorVideoInfo) {
            VelvanorVideoInfo model = (VelvanorVideoInfo) item;
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("VideoInfo", model);
            startActivity(intent);
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        if (operation == mTrackListOperation) {
            getTrackListFinished(result);
        } else if (operation == mDiscussNumOperation) {
            getDiscussNumFinished(result);
        }
    }

    @Override
    public void onDataClick(View v, int action, Object data) {
        if (v == mTopView) {
            // top view actions: 0 type, 1 newest, 2 hottest, 3 create
            switch (action) {
                case 0:
                    selectType();
                    break;
                case 1:
                    selectNewest();
                    break;
                case 2:
                    selectHotest();
                    break;
                case 3:
                    create();
                    break;
            }
        } else if (data instanceof TrackList) {
            showTrackListDetail((TrackList) data);
        }
    }

    private void selectType() {
    }

    /**
     * Opens the remote list's detail by its remote id and title, tagged with the fragment's simple
     * name.
     */
    private void showTrackListDetail(TrackList trackList) {
        launchFragment(TrackListDetailFragment.newInstance(trackList.remoteId, trackList.title),
                TrackListDetailFragment.class.getSimpleName());
    }

    @Override
    public void share() {
    }

    private void share(VelvanorVideoInfo videoInfo) {
    }

    /**
     * Uses module type 9, the same value given to DiscussNumOperation and returned by
     * currModuleType, with the type tag's key as id.
     */
    public void discuss() {
        if (mTypeItem != null) {
            DiscussObject discussObject = new DiscussObject();
            discussObject.moduleType = 9;
            discussObject.id = mTypeItem.keyValueData.key;
            discussObject.imgUrl = mTypeItem.iconUrl;
            discussObject.title = getTitle();
            discussObject.subTitle = mTypeItem.keyValueData.value;
            discussObject.isVip = true;
            Intent intent = new Intent(getActivity(), DiscussActivity.class);
            intent.putExtra(DiscussObject.class.getSimpleName(), discussObject);
            startActivity(intent);
        }
    }

    /**
     * Needs the tag's key and value pair because the dialog files the new track list under it.
     */
    private void create() {
        if (mTypeItem != null && mTypeItem.keyValueData != null) {
            CreateTrackListDialog dialog = new CreateTrackListDialog(getActivity(), null, CreateTrackListDialog.TRACK_LIST);
            dialog.setTrackTag(mTypeItem.keyValueData);
            dialog.setOnCreateTrackListListener(new CreateTrackListDialog.OnCreateTrackListListener() {
                @Override
                public void onCreateFinished(int trackListId) {
                    // Only a positive id means a list was created; it is then read back from the
                    // local provider, and if the lookup finds nothing the user gets a data error
                    // instead of an empty preview.
                    if (trackListId > 0) {
                        TrackList trackList = ProviderFactory.getInstance().getITrackListProvider()
                                .getBaseTrackList(trackListId);
                        if (trackList != null) {
                            launchMyTrackListPreviewFragment(trackList);
                        } else {
                            toast(R.string.data_error);
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    private void launchMyTrackListPreviewFragment(TrackList trackList) {
        launchFragment(MyTrackListPreviewFragment.newInstance(trackList),
                MyTrackListPreviewFragment.class.getSimpleName());
    }

    /**
     * Ignored when newest is already the current sort, so repeated taps send no request.
     */
    private void selectNewest() {
        if (mSort != 1) {
            mTopView.selectNewest();
            mSort = 1;
            getTrackListBySort();
        }
    }

    private void selectHotest() {
        if (mSort != 0) {
            mTopView.selectHotest();
            mSort = 0;
            getTrackListBySort();
        }
    }

    /**
     * A sort whose slot already has rows is shown from cache with its saved hasMore; an empty
     * slot, including one never fetched, reloads from page 1 with the new mSort.
     */
    private void getTrackListBySort() {
        if (mSort != -1 && mRequestDatas[mSort].dataList.size() > 0) {
            mVelvanorTrackListAdapter.setTrackListList(mRequestDatas[mSort].dataList);
            setLoadMoreMode(mRequestDatas[mSort].hasMore);
            showLoadingView(false);
        } else {
            getTrackList(1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void getDiscussNum() {
        mDiscussNumOperation = DiscussNumOperation.create(9,
                mTypeItem.keyValueData.key);
        mDiscussNumOperation.addOperationListener(this);
        mDiscussNumOperation.start();
    }

    private void getDiscussNumFinished(OperationResult result) {
        // On success result.data is cast to Integer, and a zero count leaves the header text
        // untouched.
        if (result.succ) {
            int discussNum = (Integer) result.data;
            if (discussNum > 0)
                setDiscussNum(discussNum);
        }
    }

    protected void setDiscussNum(int discussNum) {
        if (discussNum > 0 && mOperationHeaderView != null && getActivity() != null) {
            // For a count of 12 this gives the discuss string followed by "(12)".
            String text = getString(R.string.discuss) + "(" + discussNum + ")";
            // button 0 is the discuss button
            mOperationHeaderView.setButtonText(0, text);
        }
    }

    @Override
    public int currModuleType() {
        return 9;
    }

}
