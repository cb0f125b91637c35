/*
 * Shows one ring box: a header plus a numbered list of its tones. The box comes either whole from
 * the arguments or saved state, or by id, in which case the list stays empty until
 * CrbtBoxDetailOperation returns. initViewData turns mRingBox into an adapter and a
 * CrbtMediaPlayer bound to it. Tapping a tone row plays it through that player. Header clicks
 * order the box or open the VIP intro. A track-changed broadcast arrives through mWeakHandler and
 * stops playback.
 */
package com.privefen.tienalmusic.fragments.crbt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.CrbtBoxOrderActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipIntroActivity;
import com.privefen.tienalmusic.WebActivity;
import com.privefen.tienalmusic.adapters.ToneListAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.crbt.CrbtBoxDetailOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.CrbtMediaPlayer;
import com.privefen.tienalmusic.views.CrbtDetailBoxHeaderView;
import com.privefen.tienalmusic.views.LoadingView;

public class CrbtBoxDetailFragment extends TitleFragment
    implements OnDataClickListener, AdapterView.OnItemClickListener, WeakHandler.WeakHandlerHolder, HttpOperationListener {

  private ListView mListView = null;
  private ToneListAdapter mToneListAdapter = null;
  private CrbtDetailBoxHeaderView mHeaderView = null;
  private WeakHandler mWeakHandler = null;
  private CrbtMediaPlayer mCrbtMediaPlayer = null;
  private RingBox mRingBox = null;
  /**
   * Set only when the fragment was created by id. A non-empty value makes onFirstActivityCreated
   * fetch the box.
   */
  private String mRingBoxId = null;
  private CrbtBoxDetailOperation mCrbtBoxDetailOperation = null;
  private LoadingView mLoadingView = null;
  private View.OnClickListener mOnTitleBackListener = null;
  private int mApiType = 1;

  /**
   * Only the "RingBox" key is stored, so mRingBoxId stays null and no network fetch is made.
   */
  public static CrbtBoxDetailFragment newInstance(final RingBox box) {
    CrbtBoxDetailFragment f = new CrbtBoxDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("RingBox", box);
    f.setArguments(bundle);
    return f;
  }

  /**
   * No box data is passed, so the list and player are built only after the fetch succeeds.
   */
  public static CrbtBoxDetailFragment newInstance(final String ringBoxId) {
    CrbtBoxDetailFragment f = new CrbtBoxDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putString("RingBoxId", ringBoxId);
    f.setArguments(bundle);
    return f;
  }

  public void setOnTitleBackListener(View.OnClickListener listener) {
    mOnTitleBackListener = listener;
  }

  /**
   * A listener set by the host replaces the default back handling. It is called with a null view.
   */
  @Override
  public void onTitleBackClick() {
    if (mOnTitleBackListener != null) {
      mOnTitleBackListener.onClick(null);
    } else {
      super.onTitleBackClick();
    }
  }

  @Override
  protected int getRootViewLayout() {
    return R.layout.fragment_crbt_box_detail;
  }

  @Override
  protected void onFirstActivityCreated(Bundle savedInstanceState) {
    // Saved state wins over arguments. onSaveInstanceState writes only one of the two keys, so the
    // other reads back as null.
    if (savedInstanceState != null) {
      mRingBox = (RingBox) savedInstanceState.getSerializable("RingBox");
      mRingBoxId = savedInstanceState.getString("RingBoxId");
    } else if (getArguments() != null) {
      mRingBox = (RingBox) getArguments().getSerializable("RingBox");
      mRingBoxId = getArguments().getString("RingBoxId");
    }

    // Leaves the screen unless there is either a box with a tone list or a non-empty id to fetch
    // one.
    if ((mRingBox == null || mRingBox.toneList == null) && TextUtils.isEmpty(mRingBoxId)) {
      velvanorToast(R.string.data_error);
      onTitleBackClick();
      return;
    }

    this.mWeakHandler = new WeakHandler(this);
    // Track changes arrive as message what 0 in handleMessage.
    this.registerTrackChangedReceiver(mWeakHandler, 0);

    mApiType = VelvanorApplication.getApplication().getOpenApiType();

    this.mListView = (ListView) this.getRootView().findViewById(R.id.crbt_box_detail_listview);
    mHeaderView = new CrbtDetailBoxHeaderView(this.getActivity());
    mHeaderView.setOnDataClickListener(this);
    // The header is added as not selectable. It still takes list position 0, so row positions are
    // shifted by one.
    this.mListView.addHeaderView(mHeaderView, null, false);
    mListView.setOnItemClickListener(this);
    this.setTitleBackgroundColorRes(R.color.translucence_title);

    this.mLoadingView = (LoadingView) this.getRootView().findViewById(R.id.crbt_box_detail_loadview);
    mLoadingView.setVisibility(View.GONE);
    // With only an id, mRingBox is still null here, so this does nothing until
    // getRingBoxDetailFinished calls it again.
    this.initViewData();
    if (!TextUtils.isEmpty(mRingBoxId)) {
      // Tapping the failure face retries the fetch with the same id.
      mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          getRingBoxDetail(mRingBoxId);
        }
      });
      this.getRingBoxDetail(mRingBoxId);
    }
  }

  /**
   * Each call replaces the adapter and creates a new media player over that adapter. The list
   * therefore always reflects the current mRingBox.
   */
  private void initViewData() {
    if (this.mRingBox != null) {
      mHeaderView.setRingBox(this.mRingBox);

      this.mToneListAdapter = new ToneListAdapter(this.getActivity(), this.mRingBox.toneList);
      this.mToneListAdapter.setShowIndex(true);
      this.mToneListAdapter.setShowOrder(false);
      this.mToneListAdapter.setOnDataClickListener(this);
      this.mListView.setAdapter(this.mToneListAdapter);

      this.mCrbtMediaPlayer = new CrbtMediaPlayer(this.mToneListAdapter, this.getActivity());
    }
  }

  private void getRingBoxDetail(String ringBoxId) {
    mLoadingView.showLoading();
    mLoadingView.setVisibility(View.VISIBLE);
    // The new operation replaces the stored reference. onHttpOperationFinished compares by
    // identity, so a result from an earlier retry is ignored.
    mCrbtBoxDetailOperation = CrbtBoxDetailOperation.create(ringBoxId);
    mCrbtBoxDetailOperation.addOperationListener(this);
    mCrbtBoxDetailOperation.start();
  }

  @Override
  public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
    if (op == this.mCrbtBoxDetailOperation) {
      this.getRingBoxDetailFinished(result);
    }
  }

  /**
   * The loading view stays visible on failure so its failure face can be tapped to retry. A
   * non-empty server message is preferred over the generic string.
   */
  private void getRingBoxDetailFinished(OperationResult result) {
    if (result.succ && result.data instanceof RingBox) {
      mRingBox = (RingBox) result.data;
      this.initViewData();
      mLoadingView.setVisibility(View.GONE);
    } else {
      if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
        mLoadingView.showFailureFace(result.error.msg);
        velvanorToast(result.error.msg);
      } else {
        mLoadingView.showFailureFace(R.string.crbt_box_get_failed);
        velvanorToast(R.string.crbt_box_get_failed);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The full box is saved when known, so recreation needs no refetch. Otherwise only the id is
    // saved and the fetch repeats.
    if (mRingBox != null) {
      outState.putSerializable("RingBox", mRingBox);
    } else if (mRingBoxId != null){
      outState.putString("RingBoxId", mRingBoxId);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroy() {
    this.unregisterTrackChangedReceiver();
    // Cancelling the pending fetch keeps its callback from reaching views that are being
    // destroyed.
    this.cancelOperationIfRunning(mCrbtBoxDetailOperation);
    if (this.mCrbtMediaPlayer != null) {
      this.mCrbtMediaPlayer.stopPlay();
    }
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position 0 is the header view
    Object obj = this.mRingBox.toneList.get(position - 1);
    // Example: the first tone row is list position 1 and maps to toneList index 0.
    this.mCrbtMediaPlayer.play((VelvanorToneInfo) obj);
  }

  @Override
  public void onDataClick(View view, int position, Object data) {
    // The adapter also reports clicks here, but only clicks from the header are acted on.
    if (view == this.mHeaderView) {
      // The header reports 0 for the order action and 1 for the VIP intro.
      if (position == 0) {
        this.orderCrbt(this.mRingBox);
      } else if (position == 1) {
        this.startActivity(new Intent(this.getActivity(), VipIntroActivity.class));
      }
    }
  }

  private void orderCrbt(RingBox box) {
    // A type-1 box with a URL opens that page in WebActivity, titled with the box name. Any other
    // box goes to CrbtBoxOrderActivity.
    if (box.boxType == 1 && !TextUtils.isEmpty(box.url)) {
      WebData webData = new WebData();
      webData.webTitle = box.name;
      webData.webUrl = box.url;
      Intent intent = new Intent(this.getActivity(), WebActivity.class);
      intent.putExtra("WebData", webData);
      this.startActivity(intent);
    } else {
      Intent intent = new Intent(this.getActivity(), CrbtBoxOrderActivity.class);
      intent.putExtra("RingBox", box);
      this.startActivity(intent);
    }
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      this.onTrackChanged();
    }
  }

  private void onTrackChanged() {
    // The message can arrive after the fragment is detached, so the player is touched only while
    // the fragment is added.
    if (this.isAdded()) {
      if (this.mCrbtMediaPlayer != null) {
        this.mCrbtMediaPlayer.stopPlay();
      }
    }
  }
}
