/*
 * Shows a paged list of tones under a header with two sort tabs, caching each sort's pages
 * separately. Loading starts at getToneList(1) with no sort chosen. The CrbtListOperation result
 * then lands in getToneListFinished, which appends the page to that sort's cache, fixes mSort and
 * turns pull-up paging on or off. Header tab clicks go through onSortChanged to getToneListBySort,
 * which shows the cached list or fetches page 1. Order clicks on a row take one of three paths in
 * orderCrbt, chosen by mApiType. For type 3 without a uToneID, a lookup operation runs first and
 * ordering continues in getUnicomRingIdFinished.
 */
package com.privefen.tienalmusic.fragments.crbt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.CrbtOrderActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.ToneListAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.RequestData;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.crbt.CrbtListOperation;
import com.privefen.tienalmusic.http.result.CrbtListResult;
import com.privefen.tienalmusic.http.unicom.UnicomQueryRingByKeyOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.CrbtMediaPlayer;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.CrbtListHeaderView;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class CrbtListFragment extends TitleFragment implements HttpOperationListener, 
  OnDataClickListener, AdapterView.OnItemClickListener, WeakHandler.WeakHandlerHolder {

  private PullToRefreshListView mListView = null;
  private ToneListAdapter mToneListAdapter = null;
  private CrbtListOperation mCrbtListOperation = null;
  /**
   * -1 means no response has fixed a sort yet. Otherwise it is 0 or 1 and indexes mRequestDatas.
   */
  private int mSort = -1;
  private LoadingView mLoadingView = null;
  /**
   * One slot per sort, holding that sort's accumulated tones, next page index and hasMore flag.
   */
  private RequestData<VelvanorToneInfo>[] mRequestDatas = null;
  private CrbtListHeaderView mHeaderView = null;
  private WeakHandler mWeakHandler = null;
  private CrbtMediaPlayer mCrbtMediaPlayer = null;
  private String mImageUrl = null;
  private ProgressDialog mProgressDialog = null;
  private int mApiType = 1;
  private View.OnClickListener mOnTitleBackListener = null;
  /**
   * Lookup run when a tone lacks uToneID under API type 3.
   */
  private UnicomQueryRingByKeyOperation mUnicomQueryRingByKeyOperation = null;

  public static CrbtListFragment newInstance(String imageUrl) {
    CrbtListFragment f = new CrbtListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("ImageUrl", imageUrl);
    f.setArguments(bundle);
    return f;
  }

  public void setOnTitleBackListener(View.OnClickListener listener) {
    mOnTitleBackListener = listener;
  }

  @Override
  public void onTitleBackClick() {
    if (mOnTitleBackListener != null) {
      mOnTitleBackListener.onClick(null);
    } else {
      super.onTitleBackClick();
    }
  }

  @Override
  public void onDestroy() {
    // Both operations are cancelled so neither callback reaches a destroyed fragment.
    this.cancelOperationIfRunning(mUnicomQueryRingByKeyOperation);
    this.cancelOperationIfRunning(mCrbtListOperation);
    this.mCrbtMediaPlayer.stopPlay();
    this.unregisterTrackChangedReceiver();
    super.onDestroy();
  }

  @Override
  protected int getRootViewLayout() {
    return R.layout.fragment_crbt_list;
  }

  @Override
  protected void onFirstActivityCreated(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      mImageUrl = savedInstanceState.getString("ImageUrl");
    } else if (getArguments() != null) {
      mImageUrl = getArguments().getString("ImageUrl");
    }

    mApiType = VelvanorApplication.getApplication().getOpenApiType();
    setTitleBackgroundColorRes(R.color.translucence_title);

    this.mWeakHandler = new WeakHandler(this);
    this.registerTrackChangedReceiver(mWeakHandler, 0);

    this.mListView = (PullToRefreshListView) this.getRootView().findViewById(R.id.crbt_list_listview);
    mHeaderView = new CrbtListHeaderView(this.getActivity());
    mHeaderView.setOnDataClickListener(this);
    mHeaderView.setImageUrl(mImageUrl);
    // The loading view belongs to the header, so it appears inside the list, under the header
    // content.
    mLoadingView = mHeaderView.getLoadingView();
    mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Before any successful response, a retry requests page 1. Afterwards it requests the
        // current sort's pending page, which is pageIndex since it is only incremented on success.
        if (mSort == -1) {
          getToneList(1);
        } else {
          getToneList(mRequestDatas[mSort].pageIndex);
        }
      }
    });
    mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
    // Pull-up stays off until a response reports more pages.
    this.mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    this.mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex was already advanced after the last success, so this requests the next unseen
        // page.
        getToneList(mRequestDatas[mSort].pageIndex);
      }

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      }});
    this.mListView.setOnItemClickListener(this);
    this.mListView.getRefreshableView().setHeaderDividersEnabled(false);
    this.mListView.getRefreshableView().setFooterDividersEnabled(false);

    // Java does not allow creating an array of a generic type, hence the raw RequestData array.
    this.mRequestDatas = new RequestData[2];
    mRequestDatas[0] = new RequestData<VelvanorToneInfo>();
    mRequestDatas[1] = new RequestData<VelvanorToneInfo>();

    // The adapter starts with an empty list and is later pointed at one of the per-sort lists by
    // setAdapter.
    this.mToneListAdapter = new ToneListAdapter(this.getActivity(), new ArrayList<VelvanorToneInfo>());
    this.mToneListAdapter.setShowIndex(false);
    this.mToneListAdapter.setShowOrder(true);
    this.mToneListAdapter.setOnDataClickListener(this);
    this.mListView.setAdapter(this.mToneListAdapter);
    this.mCrbtMediaPlayer = new CrbtMediaPlayer(this.mToneListAdapter, this.getActivity());
    // The first request is made with sort -1. The sort in the response decides which slot the
    // tones fill.
    this.getToneList(1);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (mImageUrl != null) {
      outState.putString("ImageUrl", mImageUrl);
    }
    super.onSaveInstanceState(outState);
  }

  private void getToneList(int pageIndex) {
    this.getToneList(mSort, pageIndex);
  }
  
  /**
   * Page 1 resets state first: with sort -1 both caches are cleared and slot 0 is shown, otherwise
   * only the chosen sort's cache. Later pages are refused with a wait toast while a request is
   * running, so the same page is never requested twice at once.
   */
  private void getToneList(int sort, int pageIndex) {
    if (pageIndex == 1) {
      mLoadingView.showLoading();
      mLoadingView.setVisibility(View.VISIBLE);
      if (sort == -1) {
        this.mRequestDatas[0].clear();
        this.mRequestDatas[1].clear();
        this.setAdapter(this.mRequestDatas[0].dataList);
      } else {
        this.mRequestDatas[sort].clear();
        this.setAdapter(this.mRequestDatas[sort].dataList);
      }
      this.mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    } else {
      if (this.mCrbtListOperation != null && this.mCrbtListOperation.isRunning()) {
        velvanorToast(R.string.loading_wait);
        return;
      }
    }

    // Replacing the reference means only the newest request's result is handled, because
    // onHttpOperationFinished matches by identity.
    this.mCrbtListOperation = CrbtListOperation.create(sort, pageIndex);
    this.mCrbtListOperation.addOperationListener(this);
    this.mCrbtListOperation.start();
  }

  @Override
  public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
    if (op == this.mCrbtListOperation) {
      this.getToneListFinished(result);
    } else if (op == this.mUnicomQueryRingByKeyOperation) {
      // getObject returns the tone attached in orderCrbt, so the original list item can be
      // updated.
      this.getUnicomRingIdFinished(result, (VelvanorToneInfo) this.mUnicomQueryRingByKeyOperation.getObject());
    }
  }

  /**
   * Paging example: with totalPage 3, after page 1 pageIndex is 1, so hasMore is 3 > 1, pull-up is
   * enabled and pageIndex becomes 2. After page 3, 3 > 3 is false, so pull-up is disabled.
   */
  private void getToneListFinished(OperationResult result) {
    this.mListView.onRefreshComplete();
    if (result != null) {
      if (result.succ) {
        if (result.data instanceof CrbtListResult) {
          CrbtListResult data = (CrbtListResult) result.data;
          // unknown sort values fall back to the hottest list
          if (data.sort != 1 &&
              data.sort != 0) {
            data.sort = 0;
          }
          // A null list appends nothing, but the header tab is still updated and an empty slot
          // shows the no-data hint.
          if (data.toneList != null) {
            mRequestDatas[data.sort].dataList.addAll(data.toneList);
            this.setAdapter(this.mRequestDatas[data.sort].dataList);
            // This is the point where a request made with sort -1 settles on a concrete sort.
            mSort = data.sort;
            mRequestDatas[mSort].hasMore = result.totalPage > mRequestDatas[mSort].pageIndex;
            if (!mRequestDatas[mSort].hasMore) {
              this.mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
              if (this.mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                this.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              }
            }
            mRequestDatas[mSort].pageIndex++;
            mLoadingView.setVisibility(View.GONE);
            this.mListView.setVisibility(View.VISIBLE);
          }
          // The header tab follows the sort the server returned, not the one that was requested.
          if (data.sort == 0) {
            mHeaderView.selectHottest();
          } else {
            mHeaderView.selectNewest();
          }
          if (mRequestDatas[data.sort].dataList.size() == 0) {
            mLoadingView.showNoDataHint();
            mLoadingView.setVisibility(View.VISIBLE);
          }
        } else {
          mLoadingView.showFailureFace(R.string.data_error);
          velvanorToast(R.string.data_error);
        }
      } else {
        if (result.error != null) {
          mLoadingView.showFailureFace(result.error.msg);
          this.velvanorToast(result.error.msg);
        } else {
          this.velvanorToast(R.string.unknown_error);
          mLoadingView.showFailureFace(R.string.unknown_error);
        }
      }
    } else {
      mLoadingView.showFailureFace(R.string.unknown_error);
      velvanorToast(R.string.unknown_error);
    }
  }

  /**
   * The list is swapped and scrolled to the top only when a different list instance is passed.
   * Appending a page to the list already shown just notifies, which keeps the scroll position
   * while paging.
   */
  private void setAdapter(ArrayList<VelvanorToneInfo> toneList) {
    if (this.mToneListAdapter.getToneList() != toneList) {
      this.mToneListAdapter.setToneList(toneList);
      if (toneList.size() > 0) {
        mListView.getRefreshableView().setSelection(0);
      }
    }
    this.mToneListAdapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position 0 is the header view
    int index = position - 1;
    // Position 0 is the header, giving index -1, which is ignored.
    if (index >= 0) {
      VelvanorToneInfo info = (VelvanorToneInfo) this.mToneListAdapter.getItem(index);
      this.mCrbtMediaPlayer.play(info);
    }
  }

  /**
   * Only sorts 0 and 1 are acted on. Tapping the current tab does nothing. mSort is set before
   * getToneListBySort, which reads it.
   */
  private void onSortChanged(int sort) {
    switch (sort) {
      case 0:
        if (mSort != 0) {
          mSort = 0;
          this.getToneListBySort();
        }
        break;
      case 1:
        if (mSort != 1) {
          mSort = 1;
          this.getToneListBySort();
        }
        break;
    }
  }

  @Override
  public void onDataClick(View view, int position, Object data) {
    if (view == this.mHeaderView) {
      this.onSortChanged(position);
    } else {
      if (position == 0) {
        if (data instanceof VelvanorToneInfo) {
          orderCrbt((VelvanorToneInfo) data);
        }
      }
    }
  }

  private void orderCrbt(VelvanorToneInfo info) {
    // Type 3 orders by uToneID, type 2 by tToneID, and any other type buys directly with cToneID
    // through RingbackManagerInterface.
    if (mApiType == 3) {
      if (TextUtils.isEmpty(info.uToneID)) {
        // A non-cancelable progress dialog blocks input until getUnicomRingIdFinished dismisses
        // it. The tone is attached to the operation so the result can be copied back into it.
        mProgressDialog = ProgressDialog.show(this.getActivity(), "提示", "请稍后...", false, false);
        mUnicomQueryRingByKeyOperation = UnicomQueryRingByKeyOperation.create(info.toneName, info.singerName);
        mUnicomQueryRingByKeyOperation.setObject(info);
        mUnicomQueryRingByKeyOperation.addOperationListener(this);
        mUnicomQueryRingByKeyOperation.start();        
      } else {
        this.launchOrderCrbtActivity(info);
      }
    } else if (mApiType == 2) {
      if (!TextUtils.isEmpty(info.tToneID)) {
        this.launchOrderCrbtActivity(info);
      } else {
        toast(R.string.no_crbt_id);
      }
    } else {
      RingbackManagerInterface.buyRingBack(getActivity(), info.cToneID,
          new CMMusicCallback<OrderResult>() {

            @Override
            public void operationResult(OrderResult orderResult) {
              // A null result or result code is ignored. The "000000" code shows the success
              // toast, and any other code goes to Common.orderRingCallback.
              if (orderResult != null && orderResult.getResCode() != null) {
                if (orderResult.getResCode().equals("000000")) {
                  velvanorToast(R.string.order_succ);
                } else {
                  Common.orderRingCallback(orderResult, getActivity());
                }
              }
            }
          });
    }
  }

  private void launchOrderCrbtActivity(VelvanorToneInfo info) {
    Intent intent = new Intent(this.getActivity(), CrbtOrderActivity.class);
    intent.putExtra("VelvanorToneInfo", info);
    startActivity(intent);
  }

  /**
   * A cached sort is shown at once, with pull-up restored from its hasMore flag. An empty cache
   * fetches page 1 of the sort just set, clearing only that slot.
   */
  private void getToneListBySort() {
    if (this.mRequestDatas[this.mSort].dataList.size() > 0) {
      this.mToneListAdapter.setToneList(this.mRequestDatas[this.mSort].dataList);
      this.mToneListAdapter.notifyDataSetChanged();
      mListView.getRefreshableView().setSelection(0);
      if (this.mRequestDatas[this.mSort].hasMore) {
        this.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      } else {
        this.mListView.setMode(PullToRefreshBase.Mode.DISABLED);
      }
    } else {
      this.getToneList(1);
    }
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      this.onTrackChanged();
    }
  }

  private void onTrackChanged() {
    if (this.isAdded()) {
      if (this.mCrbtMediaPlayer != null) {
        this.mCrbtMediaPlayer.stopPlay();
      }
    }
  }

  private void getUnicomRingIdFinished(OperationResult result, VelvanorToneInfo info) {
    if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
      this.mProgressDialog.dismiss();
    }
    // On success the ids are copied into the original list item, so a later order of that tone
    // skips the lookup. The returned object is the one passed to the order screen.
    if (result.succ && result.data instanceof VelvanorToneInfo) {
      VelvanorToneInfo newInfo = (VelvanorToneInfo) result.data;
      info.uToneID = newInfo.uToneID;
      info.tonePreListenAddress = newInfo.tonePreListenAddress;
      launchOrderCrbtActivity(newInfo); 
    } else {
      showError(null, result);
    }
    
  }
}
