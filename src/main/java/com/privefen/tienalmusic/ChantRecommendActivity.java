/*
 * Shows a paged list of recommended chant music below a fixed header, loading pages through
 * MusicBaibianRecommendOperation and adding each page to mList. mPage is the next page to request;
 * it advances only after a successful, non-empty page, so both a retry from the failure face and a
 * pull-up load request the same mPage. Only one operation runs at a time, and pull-up loading is
 * enabled only while the server's totalRow exceeds the rows already held. Item clicks play through
 * ChantMediaPlayer, and an item's data click opens an action dialog; onDestroy stops playback and
 * cancels any running load.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.ChantRecommendListAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.music.MusicBaibianRecommendOperation;
import com.privefen.tienalmusic.http.result.ChantRecommendMusicWithTypeResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.ChantMediaPlayer;
import com.privefen.tienalmusic.views.ChantHeaderView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class ChantRecommendActivity extends VelvanorActivity implements HttpOperationListener, AdapterView.OnItemClickListener, OnDataClickListener{
    /**
     * Next page to load, 1-based; page 1 replaces mList instead of appending to it.
     */
    private int mPage = 1;
    private PullToRefreshListView mListView;
    private ArrayList<VelvanorMusicInfo> mList;
    private ChantRecommendListAdapter mRecommendListAdapter; //白变音乐列表
    private LoadingView mLoadingView; //加载浮动界面
    private MusicBaibianRecommendOperation mBaibianRecommendOperation;
    private ChantMediaPlayer mChantMediaPlayer =null;

    private MusicActionDialog mMusicActionDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chant_recommend);
        initTitle();
        mTitleView.setBackgroundColorRes(R.color.translucence_title);
        mListView = (PullToRefreshListView) findViewById(R.id.chant_recommend_listview);
        // Refresh starts disabled and is switched to PULL_FROM_END only once a result shows more
        // rows remain.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        // The non-selectable header takes position 0, so onItemClick subtracts one.
        mListView.getRefreshableView().addHeaderView(new ChantHeaderView(this),null,false);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMusicList(mPage);
            }
        });

        mLoadingView = (LoadingView) findViewById(R.id.chant_Recommend_loadingview);
        // Retries the page that failed, because mPage was not advanced.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMusicList(mPage);
            }
        });

        mList = new ArrayList<VelvanorMusicInfo>();
        showLoading();
        getMusicList(mPage);

    }

    /**
     * 显示加载圈
     */
    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
    }

    /**
     * If a load is still running, a wait toast is shown and the request is dropped, so pull-up and
     * retry cannot start overlapping loads.
     */
    private void getMusicList(int page) {
        if (mBaibianRecommendOperation != null && mBaibianRecommendOperation.isRunning()) {
            VelvanorToast.makeText(this, R.string.loading_wait);
            return;
        }
        mBaibianRecommendOperation = MusicBaibianRecommendOperation.create(page);
        mBaibianRecommendOperation.addOperationListener(this);
        mBaibianRecommendOperation.start();
    }

 
    @Override
    public void onHttpOperationFinished(BaseHttpOperation op,
                                        OperationResult result) {
        // Ignores any operation other than the current one.
        if (op == mBaibianRecommendOperation) {
            getMusicListFinished(result);
        }
    }

    private void getMusicListFinished(OperationResult result) {
        // Called first so the pull indicator stops whether the load succeeded or failed.
        mListView.onRefreshComplete();

        if (result != null) {
            if (result.succ) {
                if (result.data instanceof ChantRecommendMusicWithTypeResult) {
                    ArrayList<VelvanorMusicInfo> list = ((ChantRecommendMusicWithTypeResult) result.data).musicList;
                    // Reloading page 1 clears mList so items are not duplicated.
                    if (mPage == 1) {
                        mList.clear();
                    }
                    if (list.size() > 0) {
                        mList.addAll(list);
                        // The adapter and the ChantMediaPlayer bound to it are created on the
                        // first non-empty page and reused afterwards.
                        if(mRecommendListAdapter==null){
                            mRecommendListAdapter = new ChantRecommendListAdapter(this, true, mList);
                            mChantMediaPlayer = new ChantMediaPlayer(mRecommendListAdapter,this);
                            mListView.setAdapter(mRecommendListAdapter);
                            mListView.setOnScrollListener(mRecommendListAdapter);
                            mRecommendListAdapter.setOnDataClickListener(this);
                        }else{
                            mRecommendListAdapter.notifyDataSetChanged();
                        }
                        // For example, with totalRow 25 and 20 items loaded, pull-up stays
                        // enabled; once 25 are loaded it is disabled.
                        if (result.totalRow <= mList.size()) {
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                        }
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mPage++;
                    } else {
                        // An empty page disables further loading and leaves mPage unchanged.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                // After any successful result, an empty list shows the no-data hint.
                if(mList.size()==0){
                    mLoadingView.showNoDataHint();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                } else {
                // A server message is shown both on the failure face and in a toast; without one,
                // the unknown-error text is used.
                if (result.error != null) {
                    mLoadingView.showFailureFace(result.error.msg);
                    Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
                } else {
                    mLoadingView.showFailureFace(R.string.unknown_error);
                    VelvanorToast.makeText(this, R.string.unknown_error);
                }
            }

        } else {
            mLoadingView.showFailureFace(R.string.unknown_error);
            VelvanorToast.makeText(this, R.string.unknown_error);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Skips the header. mChantMediaPlayer exists here because it is created together with the
        // adapter that supplies the rows.
        if(position>=1){ //跳过头部
            VelvanorMusicInfo velvanorMusicInfo = (VelvanorMusicInfo) mRecommendListAdapter.getItem(position-1);
            mChantMediaPlayer.play(velvanorMusicInfo);
        }
    }

    @Override
    public void onDataClick(View view, int type, Object data) {
        if(data instanceof VelvanorMusicInfo){
            VelvanorMusicInfo velvanorMusicInfo = (VelvanorMusicInfo) data;
            // One dialog is created lazily and reused; each click only swaps in the new music
            // info.
            if(mMusicActionDialog==null){
                mMusicActionDialog = new MusicActionDialog(this);
            }
            mMusicActionDialog.setMusicInfo(velvanorMusicInfo, 35);
            mMusicActionDialog.show();
        }
    }

    /**
     * Stops playback and cancels a running load before super.onDestroy, so no result arrives for a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        if(mChantMediaPlayer!=null){
            mChantMediaPlayer.stopPlay();
        }
        BaseHttpOperation.cancelIfRunning(mBaibianRecommendOperation);
        super.onDestroy();
    }
}
