/*
 * Loads the signed-in user's download history from the server page by page into a pull-to-refresh
 * list. getMusicList starts a UserDownListOperation for the current mPage, and
 * onHttpOperationFinished passes its result to getMusicListFinished, which appends rows to mList,
 * advances mPage and sets the pull modes. Pulling down restarts at page 1 and replaces the list,
 * while pulling up loads the next page. Tapping a row queues the whole loaded list into the
 * player, and the batch button opens a batch screen whose RESULT_OK reloads the list.
 */
package com.privefen.tienalmusic.fragments.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.user.UserDownListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class DownMyHistoryFragment extends TabFragment implements AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener, View.OnClickListener {
    public static final int ACTION_DELETE = 8;
    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;
    private int mPage = 1;
    private UserDownListOperation mUserDownListOperation = null;
    private ArrayList mList = null;
    private TrackListAdapter mTrackListAdapter = null;
    private MusicActionDialog mMusicActionDialog = null;
    private TextView mTextView = null;

    /**
     * Reloading from page 1 makes getMusicListFinished clear mList before adding the fresh rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ACTION_DELETE matches the request code used by launchMusicBatchActivity. After a delete
        // the list reloads from page 1.
        if (requestCode == ACTION_DELETE && resultCode == Activity.RESULT_OK) {
            mPage = 1;
            getMusicList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The play button returns after batchPlay, while the action button breaks out of the
        // switch to reach launchMusicBatchActivity below; any other view does nothing.
        switch (view.getId()) {
            default:
                return;
            case R.id.downhistory_batch_play_btn:
                batchPlay();
                return;
            case R.id.downhistory_batch_action_btn:
                break;
        }
        launchMusicBatchActivity();
    }

    @Override
    public void onDataClick(View view, int position, Object data) {
        if (data instanceof VelvanorMusicInfo) {
            VelvanorMusicInfo musicInfo = (VelvanorMusicInfo)data;
            // One action dialog is created on first use and reused for later clicks.
            if (mMusicActionDialog == null) {
                mMusicActionDialog = new MusicActionDialog(getActivity());
                mMusicActionDialog.setOnMusicActionListener(this);
            }
            mMusicActionDialog.setMusicInfo(musicInfo, 32);
            mMusicActionDialog.show();
        }
    }

    public void onDestroy() {
        // Cancelling the pending request keeps a late result from reaching a destroyed fragment.
        cancelOperationIfRunning(mUserDownListOperation);
        super.onDestroy();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Only the operation held in mUserDownListOperation is handled, so results from any other
        // operation this fragment listens to are ignored.
        if (operation == mUserDownListOperation) {
            getMusicListFinished(result);
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // 列表带有下拉头，位置减一
        addToPlayList(position - 1, view);
    }

    @Override
    public void onTabSelected() {
    }

    protected void addToPlayList(int index, View view) {
        // The whole loaded list is queued and playback starts at index; an index outside the
        // loaded rows does nothing.
        if (mList != null && index >= 0 && index < mList.size()) {
            VelvanorApplication.getApplication().addPlayList(mList, index);
            VelvanorApplication.startMusicTagAnimation(view);
        }
    }

    private void batchPlay() {
        if (getMusicCount() > 0) {
            addToPlayList(0, null);
        }
    }

    private int getMusicCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    private void getMusicListFinished(OperationResult result) {
        // The pull indicator is stopped first, whatever the outcome.
        mListView.onRefreshComplete();
        if (result != null) {
            if (result.succ) {
                if (result.data instanceof ArrayList) {
                    ArrayList list = (ArrayList)result.data;
                    // Page 1 means a fresh load, so old rows are dropped before the new ones are
                    // added.
                    if (mPage == 1) {
                        mList.clear();
                    }
                    if (list.size() > 0) {
                        mList.addAll(list);
                        if (mTrackListAdapter == null) {
                            mTrackListAdapter = new TrackListAdapter(getActivity(), false, null, mList);
                            mTrackListAdapter.setOnDataClickListener(this);
                            mListView.setAdapter(mTrackListAdapter);
                            mListView.setOnScrollListener(mTrackListAdapter);
                        } else {
                            mTrackListAdapter.notifyDataSetChanged();
                        }
                        mTextView.setText((new StringBuilder()).append(getString(R.string.total)).append(result.totalRow).append(getString(R.string.music_unit)).toString());
                        // Example: totalRow 45 with 20 rows loaded keeps BOTH so pulling up
                        // fetches page 2; once 45 rows are loaded only pull-down stays active.
                        if (result.totalRow <= mList.size()) {
                            mListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                        } else
                        if (mListView.getMode() != com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH) {
                            mListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
                        }
                        // mPage advances only after a non-empty page, so a failed or empty load
                        // retries the same page.
                        mPage = 1 + mPage;
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        if (mTrackListAdapter != null) {
                            mTrackListAdapter.notifyDataSetChanged();
                        }
                        // An empty page turns off both pulls, and with no rows loaded the no-data
                        // hint below is shown.
                        mListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
                    }
                }
                if (mList.size() == 0) {
                    mLoadingView.showNoDataHint();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            } else
            if (result.error != null) {
                // The server error text goes both to the failure face and to a toast; a failure
                // face tap calls getMusicList again with the unchanged mPage.
                mLoadingView.showFailureFace(result.error.msg);
                Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
            } else {
                VelvanorToast.makeText(getActivity(), R.string.unknown_error);
            }
        } else {
            mLoadingView.showFailureFace(R.string.unknown_error);
            VelvanorToast.makeText(getActivity(), R.string.unknown_error);
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_downhistory;
    }

    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mListView = (PullToRefreshListView)getRootView().findViewById(R.id.downhistory_listview);
        mListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting mPage makes the next result replace the list instead of appending to
                // it.
                mPage = 1;
                getMusicList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getMusicList();
            }
        });
        mLoadingView = (LoadingView)getRootView().findViewById(R.id.downhistory_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getMusicList();
            }
        });
        getRootView().findViewById(R.id.downhistory_batch_play_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.downhistory_batch_action_btn).setOnClickListener(this);
        mTextView = (TextView)getRootView().findViewById(R.id.down_history_num);
        // mList must exist before the first request because getMusicListFinished clears and
        // appends to it without a null check.
        mList = new ArrayList();
        showLoading();
        getMusicList();
    }

    private void getMusicList() {
        // Only one request runs at a time; a second pull while one is running shows a wait toast
        // and starts nothing.
        if (mUserDownListOperation != null && mUserDownListOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
        } else {
            // A new operation is created on every call, using the current user id and mPage.
            mUserDownListOperation = UserDownListOperation.create(VelvanorApplication.USERID, mPage);
            mUserDownListOperation.addOperationListener(this);
            mUserDownListOperation.start();
            return;
        }
    }

    private void launchMusicBatchActivity() {
        // Nothing is launched when the list is empty. The batch screen gets the loaded rows and
        // returns under request code ACTION_DELETE.
        if (mList.size() == 0) {
            return;
        } else {
            Intent intent = new Intent(getActivity(), MusicBatchActivity.class);
            intent.putExtra("musiclist", mList);
            intent.putExtra("showDelete", false);
            intent.putExtra("DeleteHistory", ACTION_DELETE);
            startActivityForResult(intent, ACTION_DELETE);
            return;
        }
    }

    /**
     * The list stays hidden until the first non-empty page makes it visible in
     * getMusicListFinished.
     */
    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
    }
}
