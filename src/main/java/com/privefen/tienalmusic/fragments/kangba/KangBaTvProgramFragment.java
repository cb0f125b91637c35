/*
 * Shows a paged list of TV programs under a fixed intro header, and opens a video detail screen
 * when a row is tapped. Pages load through one KangBaTvProgramOperation at a time. A load starts
 * on first creation, from the loading view's retry face, and from a pull-up at the end of the
 * list. The result returns to onHttpOperationFinished, which passes it to getProgramListFinished
 * together with the operation's intro text. That method appends rows to mList, builds the adapter
 * from the first non-empty page, enables pull-up only while totalRow is greater than the number of
 * loaded rows, and then advances mPageIndex.
 */
package com.privefen.tienalmusic.fragments.kangba;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.KangBaTvProgramAdapter;
import com.privefen.tienalmusic.adapters.views.TextInfoItemView;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.KangBaTvProgramOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 康巴卫视节目表
 */
public class KangBaTvProgramFragment extends TitleFragment implements OnItemClickListener, HttpOperationListener {
    private PullToRefreshListView mListView;
    private KangBaTvProgramAdapter mBaTvProgramAdapter;
    private KangBaTvProgramOperation mProgramOperation;
    /**
     * Backing list shared with the adapter: later pages are added here and then announced with
     * notifyDataSetChanged.
     */
    private ArrayList<VelvanorVideoInfo> mList;
    private LoadingView mLoadingView;
    /**
     * Next page to request; it advances only after a non-empty page is applied, so a retry asks
     * for the same page again.
     */
    private int mPageIndex = 1;
    private TextInfoItemView mTextInfoItemView = null;

    public KangBaTvProgramFragment() {

    }

    public static KangBaTvProgramFragment newInstance() {
        return new KangBaTvProgramFragment();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_tv_program;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mLoadingView = (LoadingView) getActivity().findViewById(R.id.tv_program_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoInfo(mPageIndex);
            }
        });
        mList = new ArrayList<VelvanorVideoInfo>();
        mListView = (PullToRefreshListView) getActivity().findViewById(R.id.tv_program_listview);
        View header = View.inflate(getActivity(), R.layout.program_header_view, null);
        // The header is added as a non-selectable row ahead of the data; onItemClick offsets
        // positions by 2, so position 2 maps to item 0.
        mListView.getRefreshableView().addHeaderView(header, null, false);
        setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_video_140);
        mTextInfoItemView = (TextInfoItemView) header.findViewById(R.id.tv_program_intro_titv);
        mTextInfoItemView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp13));
        mListView.setOnItemClickListener(this);
        // Pull-up stays disabled until a loaded page shows that more rows remain.
        mListView.setMode(Mode.DISABLED);
        // Only pulling up from the end loads data; pulling down does nothing.
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getVideoInfo(mPageIndex);
            }
        });
        getVideoInfo(mPageIndex);
    }

    private void getVideoInfo(int pageIndex) {
        // Rejects a second request while one is running, since both would ask for the same
        // mPageIndex.
        if (mProgramOperation != null && mProgramOperation.isRunning()) {
            // still running
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // Only the first page hides the list behind the loading view.
        if (pageIndex == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mListView.setVisibility(View.GONE);
        }
        mProgramOperation = KangBaTvProgramOperation.create(pageIndex);
        mProgramOperation.addOperationListener(this);
        mProgramOperation.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object infoObj = mBaTvProgramAdapter.getItem(position - 2);
        if (infoObj instanceof VelvanorVideoInfo) {
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("VideoInfo", (VelvanorVideoInfo) infoObj);
            intent.putExtra("ModeType", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation source, OperationResult result) {
        if (source == mProgramOperation) {
            getProgramListFinished(result, mProgramOperation.getIntro());
        }
    }

    private void getProgramListFinished(OperationResult result, String introText) {

        // Ends the refresh indicator before the result is checked, so it stops on every outcome.
        mListView.onRefreshComplete();
        if (result != null && result.succ) {
            // The intro text is set only while no adapter exists, that is, from responses received
            // before the first rows are shown.
            if (mBaTvProgramAdapter == null) {
                mTextInfoItemView.setText(introText);
            }
            if (result.data instanceof ArrayList<?>) {
                ArrayList<VelvanorVideoInfo> list = (ArrayList<VelvanorVideoInfo>) result.data;
                // Clearing only while mPageIndex is 1 keeps a reloaded first page from stacking on
                // rows that were kept earlier.
                if (mPageIndex == 1) {
                    mList.clear();
                }
                if (list.size() > 0) {
                    mList.addAll(list);
                    if (mBaTvProgramAdapter == null) {
                        mBaTvProgramAdapter = new KangBaTvProgramAdapter(getActivity(), true, mList);
                        mListView.setAdapter(mBaTvProgramAdapter);
                        mListView.setOnScrollListener(mBaTvProgramAdapter);
                    } else {
                        mBaTvProgramAdapter.notifyDataSetChanged();
                    }
                    // Example: with totalRow 30, 20 loaded rows switch on pull-up; once the count
                    // reaches 30, 30 <= 30 disables it.
                    if (result.totalRow <= mList.size()) {
                        mListView.setMode(Mode.DISABLED);
                    } else {
                        if (mListView.getMode() != Mode.PULL_FROM_END) {
                            mListView.setMode(Mode.PULL_FROM_END);
                        }
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    mPageIndex++;
                } else {
                    // An empty page stops further paging and leaves mPageIndex unchanged.
                    mListView.setMode(Mode.DISABLED);
                }
            }
            // After any successful response that leaves no rows, the no-data hint is shown.
            if (mList.size() == 0) {
                mLoadingView.showNoDataHint();
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            // With rows already on screen, the error is shown without the loading view; otherwise
            // the loading view shows the failure and its retry face.
            if (mList != null && mList.size() > 0) {
                showError(null, result);
            } else {
                showError(mLoadingView, result);
            }
        }

    }

    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mProgramOperation);
        super.onDestroy();
    }
}
