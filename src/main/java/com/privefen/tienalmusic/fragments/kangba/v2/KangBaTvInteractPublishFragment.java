/*
 * Shows the publish area: one request loads a result that fills a header, a footer explanation
 * text and a list of user entries. It follows the same load, retry and show cycle as the
 * interactive main screen and reuses that screen's layout. The header and footer stay fixed around
 * the adapter rows. The latest request is kept in a field and results are matched against it by
 * identity, so a replaced request's result is ignored. The loaded result also supplies the URL
 * used by the title's share button.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.KangBaTvInteractPublishAdapter;
import com.privefen.tienalmusic.adapters.views.InteractPublishFootView;
import com.privefen.tienalmusic.adapters.views.KangBaTvInteractPublishHeader;
import com.privefen.tienalmusic.data.KangBaInteractPublishInfoV2;
import com.privefen.tienalmusic.data.PublishInfo;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaInteractPublishOperation_v2;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class KangBaTvInteractPublishFragment extends TitleFragment implements HttpOperationListener, AdapterView.OnItemClickListener {
    private KangBaTvInteractPublishAdapter mKangBaTvInteractPublishAdapter = null;
    /**
     * Filled from the loaded userList and passed to each new adapter.
     */
    private ArrayList<PublishInfo> mList = null;  
    private KangBaTvInteractPublishHeader mPublishHeader = null;
    /**
     * Latest publish request; onHttpOperationFinished compares results against it by identity.
     */
    private KangBaInteractPublishOperation_v2 mInteractPublishOperation_v2 = null;
    private KangBaInteractPublishInfoV2 mPublishInfoV2 = null;
    private PullToRefreshListView mListView = null;
    private LoadingView mLoadingView = null;
    private InteractPublishFootView mPublishFootView = null;
    
    public static KangBaTvInteractPublishFragment newInstance() {
        return new KangBaTvInteractPublishFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Shares its layout and view ids with the interactive main screen, whose views may still be
        // in the activity, so they are looked up in this fragment's own views.
        getVelvanorTitleView().setTitle(R.string.interact_top_publish);
        setTitleBackgroundColorRes(R.color.translucence_title);
        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.interact_main_listview);
        // Pull gestures are disabled, so reloading normally starts from the failure face.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPublishHeader = new KangBaTvInteractPublishHeader(getActivity());
        mPublishFootView = new InteractPublishFootView(getActivity());
        // The header and footer are added as non-selectable, so neither arrives as a row click.
        // Both are filled from the same loaded result.
        mListView.getRefreshableView().addHeaderView(mPublishHeader, null, false);
        mListView.getRefreshableView().addFooterView(mPublishFootView, null, false);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getKangBaPulishInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getKangBaPulishInfo();
            }
        });
        mListView.setOnItemClickListener(this);
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.interact_main_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKangBaPulishInfo();
            }
        });
        getKangBaPulishInfo();
        // The request is started before this list exists. The finish handler appends to mList, so
        // it must be created before the result is handled.
        mList = new ArrayList<PublishInfo>();
    }

    /**
     * Opens the share dialog before the base title handles the click.
     */
    public void onTitleRightClick() {
        share();
        super.onTitleRightClick();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_interact_main;
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
    }

    /**
     * A running request only triggers a wait toast. The new request replaces it in the field, so
     * the older result is ignored when it arrives.
     */
    private void getKangBaPulishInfo() {
        if (mInteractPublishOperation_v2 != null && mInteractPublishOperation_v2.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
        }
        showLoading();
        mInteractPublishOperation_v2 = KangBaInteractPublishOperation_v2.create();
        mInteractPublishOperation_v2.addOperationListener(this);
        mInteractPublishOperation_v2.start();
    }

    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mInteractPublishOperation_v2);
        super.onDestroy();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
        if (op == mInteractPublishOperation_v2) {
            getKangBaPulishInfoFinished(result);
        }
    }

    /**
     * A successful result carrying other data is shown as an error. On success, the header and
     * footer are filled before showList makes the list visible.
     */
    private void getKangBaPulishInfoFinished(OperationResult result) {
        if (result != null && result.succ) {
            if (result.data instanceof KangBaInteractPublishInfoV2) {
                mPublishInfoV2 = (KangBaInteractPublishInfoV2) result.data;
                if (mPublishInfoV2 != null) {
                    // userList is appended after any entries already in mList.
                    mList.addAll(mPublishInfoV2.userList);
                    mPublishHeader.setData(mPublishInfoV2);
                    mPublishFootView.setFootText(mPublishInfoV2.publishExplain);
                    showList();
                }
            } else {
                showError(mLoadingView,result);
            }
        } else {
            showError(mLoadingView,result);
        }
    }

    /**
     * A new adapter is built on every successful load and also receives scroll events.
     */
    private void showList() {
        mKangBaTvInteractPublishAdapter = new KangBaTvInteractPublishAdapter(getActivity(), true, mList); 
        mListView.setAdapter(mKangBaTvInteractPublishAdapter);
        mListView.setOnScrollListener(mKangBaTvInteractPublishAdapter);
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }
    
    /**
     * Needs loaded info whose programInfo has a non-empty shareUrl; otherwise only a toast is
     * shown. The title and module type differ from those used by the interactive main screen.
     */
    private void share() {
        if (mPublishInfoV2 != null && mPublishInfoV2.programInfo != null && !TextUtils.isEmpty(mPublishInfoV2.programInfo.shareUrl)) {
            WebShareDialog dialog = new WebShareDialog(getActivity());
            ShareInfo info = new ShareInfo();
            info.shareTitle = "康巴卫视藏歌榜：公布区";
            info.shareUrl = mPublishInfoV2.programInfo.shareUrl;
            info.shareImgUrl = mPublishInfoV2.programInfo.shareImgUrl;
            info.moduleType = -1;
            dialog.setShareInfo(info);
            dialog.show();
        } else {
            toast(R.string.share_no_url);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
