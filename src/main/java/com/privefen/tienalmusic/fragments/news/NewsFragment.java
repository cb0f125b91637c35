/*
 * Builds a news landing screen from two requests started together, one for news items and one for
 * events. Each finished request copies at most NUMBER entries into its own list. Both lists feed
 * one NewsAdapter wrapped in an LRecyclerViewAdapter; setRecyclerViewData creates that wrapper on
 * the first result and only refreshes it afterwards. Whichever request first succeeds with data
 * hides the loading view and shows the recycler view. onDataClick turns clicks on hint, event and
 * news rows into navigation to other fragments or activities.
 */
package com.privefen.tienalmusic.fragments.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.privefen.tienalmusic.EventDetailActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.NewsAdapter;
import com.privefen.tienalmusic.adapters.views.EventItemView;
import com.privefen.tienalmusic.adapters.views.NewsItemView;
import com.privefen.tienalmusic.data.EventInfo;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.fragments.WebFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.event.MainEventListFragment;
import com.privefen.tienalmusic.fragments.ranking.RecommendRankingFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.event.EventListOperation;
import com.privefen.tienalmusic.http.operation.news.NewsListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends TitleFragment implements HttpOperationListener, OnDataClickListener {

    /**
     * Cap applied to both the news and the event list. For example, eight returned items keep the
     * first five, while three keep all three.
     */
    public static final int NUMBER = 5;

    private VelvanorHttpOperation mNewsListOperation = null;
    /**
     * Cancelled in onDestroy, like the news request.
     */
    private EventListOperation mEventListOperation;

    private LRecyclerView mRecyclerView;
    private LoadingView mLoadingView = null;

    /**
     * Both lists are handed to NewsAdapter once and refilled in place with clear and addAll; the
     * fields are never reassigned.
     */
    private List<NewsInfo> listNews = new ArrayList<>();
    private List<EventInfo> listEvent = new ArrayList<>();

    /**
     * Null until the first successful result. Its presence decides between creating the adapter
     * and notifying it of changes.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_news;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        setTitle(R.string.news);
        mRecyclerView = (LRecyclerView) getActivity().findViewById(R.id.recyclerView);
        mLoadingView = (LoadingView) getActivity().findViewById(R.id.news_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getDataList();
            }
        });
        // Loads as soon as the views are bound; the failure face reuses getDataList as a retry.
        getDataList();
    }

    private void setRecyclerViewData(FragmentActivity activity) {
        // A new layout manager is set on every call, including refreshes.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (mLRecyclerViewAdapter == null) {
            NewsAdapter newsAdapter = new NewsAdapter(getActivity(), listNews, listEvent);
            newsAdapter.setOnDataClickListener(this);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(newsAdapter);
            //加载设置数据的adapter
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        } else {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
        //设置分割线
        DividerDecoration itemDecoration = new DividerDecoration.Builder(activity)
                .setHeight(R.dimen.dp1)
                .setColorResource(R.color.corners_btn_color_pressed)
                .build();
        mRecyclerView.addItemDecoration(itemDecoration);

        // The screen has no paging: both pull-to-refresh and load-more are disabled.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
    }

    private void getDataList() {
        // Only the news request is checked here. When it is idle, both requests are created anew.
        // A callback from a replaced event request no longer matches mEventListOperation and is
        // dropped.
        if (mNewsListOperation != null && mNewsListOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // The list stays hidden until one of the callbacks succeeds with data.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mRecyclerView.setVisibility(View.GONE);
        mNewsListOperation = NewsListOperation.create(1);
        mNewsListOperation.addOperationListener(this);
        mNewsListOperation.start();

        mEventListOperation = EventListOperation.create(1);
        mEventListOperation.addOperationListener(this);
        mEventListOperation.start();
    }

    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mNewsListOperation);
        cancelOperationIfRunning(mEventListOperation);
        super.onDestroy();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Dispatch is by identity against the current operations, so callbacks from replaced ones
        // are ignored.
        if (operation == mNewsListOperation) {
            getNewsListFinished(result);
        } else if (operation == mEventListOperation) {
            getEventListFinished(result);
        }
    }

    private void getNewsListFinished(OperationResult result) {
        // A failed news request shows its error on the loading view. A successful one whose data
        // is not an ArrayList leaves the views as they are.
        if (result != null && result.succ) {
            if (result.data instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                List<NewsInfo> list = (ArrayList<NewsInfo>) result.data;
                // subList returns a view of the result; addAll then puts its elements into
                // listNews.
                if (list.size() > NUMBER)
                    list = list.subList(0, NUMBER);
                listNews.clear();
                listNews.addAll(list);
                setRecyclerViewData(getActivity());
                mLoadingView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            // showError can receive a null result, because the null case also reaches this branch.
            showError(mLoadingView, result);
        }
    }

    private void getEventListFinished(OperationResult result) {
        // Unlike news, a failed event result changes no view, so the loading state is left to the
        // news callback.
        if (result != null && result.succ) {
            if (result.data instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                List<EventInfo> list = (ArrayList<EventInfo>) result.data;
                // An empty event list returns before listEvent is cleared, so events from an
                // earlier load stay shown.
                if (list.size() <= 0) return;
                if (list.size() > NUMBER)
                    list = list.subList(0, NUMBER);
                listEvent.clear();
                listEvent.addAll(list);
                setRecyclerViewData(getActivity());
                mLoadingView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDataClick(View v, int position, Object data) {
        // MainHintView clicks are told apart only by position: 3 opens the event list and 2 opens
        // the news list. Other positions do nothing.
        if (v instanceof MainHintView && position == 3) {
            launchFragment(MainEventListFragment.newInstance(), "MainEventListFragment");
        } else if (v instanceof MainHintView && position == 2) {
            launchFragment(NewsListFragment.newInstance(), "NewsListFragment");
        } else if (v instanceof EventItemView && data instanceof EventInfo) {
            EventInfo info = (EventInfo) data;
            // detailsType 2 opens the ranking screen. Any other type opens the event detail
            // activity, which receives the event id as "EventId".
            if (info.detailsType == 2) {
                launchFragment(RecommendRankingFragment.newInstance(), "recommendRankingFragment");
            } else {
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                intent.putExtra("EventId", info.id);
                startActivity(intent);
            }
        } else if (v instanceof NewsItemView && data instanceof NewsInfo) {
            NewsInfo info = (NewsInfo) data;
            // Web news opens WebFragment when it converts to WebData, and shows a data-error toast
            // otherwise. Other news opens NewsDetailFragment with this screen's title, which that
            // fragment shows until the detail's own title loads.
            if (info.isWebNews()) {
                WebData webData = WebData.convertToWebData(info);
                if (webData == null) {
                    velvanorToast(R.string.data_error);
                } else {
                    launchFragment(WebFragment.newInstance(webData), "WebFragment");
                }
            } else {
                NewsDetailFragment newsDetailFragment = NewsDetailFragment.newInstance(info.id, getTitle());
                launchFragment(newsDetailFragment, "NewsDetailFragment");
            }
        }
    }
}
