/*
 * Shows a paged list of recommended music from a recommend request, together with three tag
 * buttons and a collapsible type selector filled from the same response. onFirstActivityCreated
 * wires the views, shows the loading view and requests page 1. Each finished request returns
 * through onHttpOperationFinished to getChantRecommendFinished, which appends rows to mList,
 * builds the adapter and player on the first non-empty page, turns pull-up loading on or off by
 * comparing totalRow with the list size, and advances mPage. Pull-up and the failure face both
 * request the current mPage. Tapping a row plays it, and the adapter's data click opens an action
 * dialog.
 */
package com.privefen.tienalmusic.fragments.myrecord;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.ChantRecommendListAdapter;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.music.MusicBaibianRecommendOperation;
import com.privefen.tienalmusic.http.result.ChantRecommendMusicWithTypeResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.ChantMediaPlayer;
import com.privefen.tienalmusic.views.KeyValueSelectView;
import com.privefen.tienalmusic.views.KeyValueSelectView.OnSelectChangedListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class ChantRecommendFragment extends TabFragment implements OnItemClickListener,HttpOperationListener,OnDataClickListener, OnClickListener{
	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	
	private ArrayList<VelvanorMusicInfo> mList = null;
	private ChantRecommendListAdapter mRecommendListAdapter = null;
	private MusicBaibianRecommendOperation mBaibianRecommendOperation = null;
	/**
	 * Next page to request. It starts at 1 and grows only after a successful non-empty page, so a
	 * retry after a failure asks for the same page again.
	 */
	private int mPage = 1;
	private ChantMediaPlayer mChantMediaPlayer = null;
	private MusicActionDialog mMusicActionDialog = null;
	private OnDataClickListener mOnDataClickListener = null;
	private TextView mTagTextView = null;
	private KeyValueSelectView mSelectView = null;
	private ArrayList<KeyValueData> mTypeList = null;
	/**
	 * Set from tagThree's value on each response, then replaced by the first type's key when the
	 * selector ends up with nothing selected.
	 */
	private String mCurrType = null;
	private VelvanorTextView mOneTagView  = null;
	private VelvanorTextView mTwoTagView  = null;
	private VelvanorTextView mThreeTagView  = null;
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (PullToRefreshListView) getRootView().findViewById(R.id.chant_recommend_listview);
		// Pull-up stays off until a response shows that the server holds more rows than are
		// loaded.
		mListView.setMode(Mode.DISABLED);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mPage already points at the next unloaded page, because
				// getChantRecommendFinished increments it after each non-empty page.
				getMusicList(mPage);
			}
		});
		mLoadingView = (LoadingView) getRootView().findViewById(R.id.chant_Recommend_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMusicList(mPage);
			}
		});
		mOneTagView = (VelvanorTextView) getRootView().findViewById(R.id.chant_recommend_one_btn);
		mOneTagView.setOnClickListener(this);
		mTwoTagView = (VelvanorTextView) getRootView().findViewById(R.id.chant_recommend_two_btn);
		mTwoTagView.setOnClickListener(this);
		mThreeTagView = (VelvanorTextView) getRootView().findViewById(R.id.chant_recommend_three_btn);
		mThreeTagView.setOnClickListener(this);

		mSelectView = (KeyValueSelectView) getRootView().findViewById(R.id.chant_recommend_select_view);
		mSelectView.setWeight(4);
		mSelectView.setOnSelectChangedListener(new OnSelectChangedListener() {

			@Override
			public boolean onSelectChanged(KeyValueSelectView view, KeyValueData data, boolean isSelect) {
				// Selection changes are not acted on here; the tag text and mCurrType change only
				// when a response arrives.
				return false;
			}
		});
		mSelectView.showDividerLine();
		mTagTextView = (TextView) getRootView().findViewById(R.id.chant_recommend_tag_btn);
		mTagTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only GONE counts as hidden, so a selector that is INVISIBLE gets hide() rather
				// than show().
				if (mSelectView.getVisibility() == View.GONE) {
					mSelectView.show();
				} else {
					mSelectView.hide();
				}
			}
		});

		// The adapter is later built over this same list object, so appending to mList and calling
		// notifyDataSetChanged is enough to refresh the rows.
		mList = new ArrayList<VelvanorMusicInfo>();
		showLoading();
		getMusicList(mPage);
	}
	private void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		// The list stays hidden until the first non-empty page makes it visible again.
		mListView.setVisibility(View.GONE);
	}
	/**
	 * The three select methods only recolour the tag buttons so that one is highlighted; none of
	 * them starts a new request.
	 */
	public void selectTwo(){
		mOneTagView.applyTextColor(R.color.text_thin_color);
		mTwoTagView.applyTextColor(R.color.style_focus_color);
		mThreeTagView.applyTextColor(R.color.text_thin_color);
	}
	public void selectOne(){
		mOneTagView.applyTextColor(R.color.style_focus_color);
		mTwoTagView.applyTextColor(R.color.text_thin_color);
		mThreeTagView.applyTextColor(R.color.text_thin_color);
		
	}
	public void selectThree(){
		mOneTagView.applyTextColor(R.color.text_thin_color);
		mTwoTagView.applyTextColor(R.color.text_thin_color);
		mThreeTagView.applyTextColor(R.color.style_focus_color);
	}
	private void getMusicList(int page){
		// A second request is refused with a toast instead of being queued, for example a pull-up
		// made while page 1 is still loading.
		if (mBaibianRecommendOperation != null && mBaibianRecommendOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		mBaibianRecommendOperation = MusicBaibianRecommendOperation.create(page);
		mBaibianRecommendOperation.addOperationListener(this);
		mBaibianRecommendOperation.start();
	}
	@Override
	protected int getRootViewLayout() {
		return R.layout.activity_chant_recommend;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0) {
			VelvanorMusicInfo itemData = (VelvanorMusicInfo) mRecommendListAdapter.getItem(position);
			mChantMediaPlayer.play(itemData);
		}
	}
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Callbacks from any operation other than the latest one are ignored.
		if (operation == mBaibianRecommendOperation) {
			getChantRecommendFinished(result);
		}
	}
	private void getChantRecommendFinished(OperationResult result) {
		// The refresh indicator is reset before any branch, so it stops spinning on failures as
		// well.
		mListView.onRefreshComplete();
		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ChantRecommendMusicWithTypeResult) {
					ChantRecommendMusicWithTypeResult recommendResult = (ChantRecommendMusicWithTypeResult) result.data;
					ArrayList<VelvanorMusicInfo> list = recommendResult.musicList;
					// When mPage is still 1, for example on a retry after a failed first load, old
					// rows are dropped before the new page is added.
					if(mPage == 1){
						mList.clear();
					}	
					if(list.size() > 0){
						mList.addAll(list);
						// The first non-empty page creates the adapter and a player bound to it,
						// and the adapter also serves as scroll listener and data-click source;
						// later pages only notify.
						if (mRecommendListAdapter == null) {
							mRecommendListAdapter = new ChantRecommendListAdapter(getActivity(), true, mList);
							mChantMediaPlayer = new ChantMediaPlayer(mRecommendListAdapter, getActivity());
							mListView.setAdapter(mRecommendListAdapter);
							mListView.setOnScrollListener(mRecommendListAdapter);
							mRecommendListAdapter.setOnDataClickListener(this);
						} else {
							mRecommendListAdapter.notifyDataSetChanged();
						}	
						// Example with totalRow 45 and pages of 20 rows: 20 and then 40 loaded
						// keep pull-up on, and 45 switches it off.
						if (result.totalRow <= mList.size()) {
							mListView.setMode(Mode.DISABLED);
						} else {
							if (mListView.getMode() != Mode.PULL_FROM_END)
								mListView.setMode(Mode.PULL_FROM_END);
						}
						
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mPage++;
					}else{
						// An empty page switches pull-up off and leaves mPage unchanged.
						mListView.setMode(Mode.DISABLED);
					}
					// The tag buttons are relabelled on every successful response, even when it
					// carries no rows.
					mCurrType = recommendResult.tagThree.value;
					mOneTagView.setText(recommendResult.tagOne.value);
					mTwoTagView.setText(recommendResult.tagTwo.value);
					mThreeTagView.setText(recommendResult.tagThree.value);

					if (recommendResult.keyValueList != null) {
						mSelectView.clearAllItem();
						mTypeList = recommendResult.keyValueList;
						if (mTypeList != null) {
							mSelectView.addItem(mTypeList, mCurrType);
							KeyValueData data = null;
							// The selector's own selection wins; otherwise the first type becomes
							// current, so mCurrType switches from tagThree's value to that type's
							// key.
							ArrayList<KeyValueData> selectList = mSelectView.getSelectValue();
							if (selectList != null && selectList.size() > 0) {
								data = selectList.get(0);
							} else if(mTypeList.size() > 0) {
								// nothing selected yet: fall back to the first type
								data = mTypeList.get(0);
								mCurrType = data.key;
								mSelectView.setSelectData(data);
							}
							if (data != null) {
								mTagTextView.setText(data.value);
							}
						}
						// The tag container is shown only once a response has carried a type list.
						getRootView().findViewById(R.id.chant_recommend_tag_container).setVisibility(View.VISIBLE);
					}
				}
				// If no rows are loaded after a successful response, the loading view stays
				// visible and shows the no-data hint.
				if(mList.size() == 0){
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			}else if (result.error != null) {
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
	public void onDataClick(View view, int index, Object data) {
		if (data instanceof VelvanorMusicInfo) {
			VelvanorMusicInfo info = (VelvanorMusicInfo) data;
			// A single dialog is created on first use and reused, with its music info replaced on
			// each click.
			if (mMusicActionDialog == null) {
				mMusicActionDialog = new MusicActionDialog(getActivity());
			}
			mMusicActionDialog.setMusicInfo(info,35);
			mMusicActionDialog.show();
		}
	}
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		mOnDataClickListener = onDataClickListener;
	}
	@Override
	public void onDestroy() {
		// The player exists only after a non-empty page has loaded, hence the null check; any
		// request still running is cancelled afterwards.
		if (mChantMediaPlayer != null) {
			mChantMediaPlayer.stopPlay();
		}
		BaseHttpOperation.cancelIfRunning(mBaibianRecommendOperation);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Only the three tag buttons are routed here; clicks from any other view fall through
		// without effect.
		switch(v.getId()){
		case R.id.chant_recommend_one_btn:
			selectOne();
			break;
		case R.id.chant_recommend_two_btn:
			selectTwo();
			break;
		case R.id.chant_recommend_three_btn:
			selectThree();
			break;
		}
		
	}
	@Override
	public void onTabSelected() {
		
	}
}
