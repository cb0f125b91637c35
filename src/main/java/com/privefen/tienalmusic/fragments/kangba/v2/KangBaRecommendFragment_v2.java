/*
 * Shows a paged list of recommended videos in a zoomable list with a top view where the user can
 * type a song and a singer to recommend. Two operations run independently:
 * RecommendVideoListOperation_v2 fetches pages, and VideoRecommendOperation_v2 submits a
 * recommendation. onHttpOperationFinished tells their results apart by identity. Each successful
 * page appends rows, advances mPageIndex and turns load-more on or off by comparing the total row
 * count with the rows held. A recommendation from the top view or from a row needs a song name, a
 * singer name and a user id. Without a user id, a dialog sends the user to the login screen.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.CustomAdapterHelper;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.adapters.views.KangBaRecommendTopView_v2;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoPollInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.RecommendVideoListOperation_v2;
import com.privefen.tienalmusic.http.operation.kangba.v2.VideoRecommendOperation_v2;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class KangBaRecommendFragment_v2 extends BaseListZoomFragment implements    
                CustomAdapterHelper, AdapterView.OnItemClickListener,OnDataClickListener,HttpOperationListener,View.OnClickListener{
	
	private KangBaPollListAdapter mKangBaRankListAdapter = null;
	private RecommendVideoListOperation_v2 mRecommendListOperation = null;
	
	private KangBaRecommendTopView_v2 mRecommendTopView = null; 
	private ListActionBar mListActionBar = null;
	private ListOperationHeaderView mOperationHeaderView = null; 
	private VideoRecommendOperation_v2 mRecommendOperation = null;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * The 1-based page to request next. It advances only after a page with a non-null mvList
	 * arrives, so a failed page is requested again by the retry or the next load-more.
	 */
	private int mPageIndex = 1;
	/**
	 * Overwritten by every page, so share, the intro and the header image follow the last page
	 * loaded.
	 */
	private VideoPollInfo mRecommendVideoInfo = null;
	
	public static KangBaRecommendFragment_v2 newInstance(){
		return new KangBaRecommendFragment_v2();
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		setTitle(R.string.kb_recommend);
		setOnItemClickListener(this);
		// Load-more stays off until the first page shows that more rows remain.
		setLoadMoreMode(false);
		initRecommendTopView();
		setListViewDivider(R.drawable.list_divider_video_140);
		showTitleRightAction(false);
		getRecommendVideoList();
	}
	@Override
	public void onLoadingViewFailureFaceClick() {
		getRecommendVideoList();
	}
	
	private void getRecommendVideoList(){
		if(mRecommendListOperation != null && mRecommendListOperation.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		// Only the first page hides the list behind the loading view. Later pages leave the loaded
		// rows in place.
		if(mPageIndex == 1){
			showLoadingView(true);
		}
		mRecommendListOperation = RecommendVideoListOperation_v2.create(mPageIndex);
		mRecommendListOperation.addOperationListener(this);
		mRecommendListOperation.start();
	}
	
	@Override
	public void onLoadMore() {
		getRecommendVideoList();
	}
	
	@Override
	protected View getOperationView() {
		// Built lazily and given the same hidden periods button as the top view's bar.
		if(mListActionBar == null){
			mListActionBar = new ListActionBar(getActivity(),1);
			initListActionBar(mListActionBar);
		}
		return mListActionBar;
	}

	@Override
	protected int getOperationBarHeight() {
		return this.getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
	}

	@Override
	protected View getHeaderBottomView() {
		if(mOperationHeaderView == null){
			mOperationHeaderView = new ListOperationHeaderView(getActivity());
			mOperationHeaderView.addButton(3, getString(R.string.introduce));
			mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {
				@Override
				public void onDataClick(View v, int pos, Object data) {
					// Position 0 shares and position 3 opens the info view. Any other position is
					// ignored.
					switch(pos){
					case 0:
						share();
						break;
					case 3:
						showInfoView(true);
						break;
					}
				}
			});
		}
		return mOperationHeaderView;
	}
	
	@Override
	protected int getListViewHeightBasedOnChildren() {
		return Integer.MAX_VALUE;
	}

	@Override
	public View getCustomTopView(ListAdapter adapter, ViewGroup parent) {
		if(mRecommendTopView == null){
			initRecommendTopView();
		}
		return mRecommendTopView;
	}
	
	private void initRecommendTopView(){
		mRecommendTopView = new KangBaRecommendTopView_v2(getActivity());
		mRecommendTopView.setOnRecommendTopListener(new KangBaRecommendTopView_v2.OnRecommendTopListener(){
			@Override
			public void onRecommendClick(KangBaRecommendTopView_v2 view,
					final String musicName, final String singerName) {
				// Passes no video info, so the request carries only the typed names.
				recommend(null, musicName, singerName);
			}
		});
		initListActionBar(mRecommendTopView.getListActionBar());
	}
	
	private void initListActionBar(ListActionBar listActionBar){
		listActionBar.addActionButton(0, getString(R.string.kb_recommend_lib), R.drawable.ic_periods, this);
		// The button is added but hidden, and onClick in this class does nothing.
		listActionBar.showActionButton(false);
	}
	
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mRecommendListOperation);
		cancelOperationIfRunning(mRecommendOperation);
		super.onDestroy();
	}
	
	/**
	 * The periods text goes to both bars because either may be on screen. mListActionBar may not
	 * exist yet, since getOperationView creates it lazily.
	 */
	private void setRecommendPeriods(String periods){
		if(mListActionBar != null){
			mListActionBar.setInfoText(periods);
		}
		if(mRecommendTopView != null){
			mRecommendTopView.getListActionBar().setInfoText(periods);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// The adapter is not the list's scroll listener here, so scroll events reach it only
		// through this forwarding.
		if(mKangBaRankListAdapter != null)
			mKangBaRankListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if(mKangBaRankListAdapter != null)
			mKangBaRankListAdapter.onScrollStateChanged(view, scrollState);
	}

	private void getRecommendListFinished(OperationResult opResult){
		// Called before any checks, so the load-more state is cleared on failure too.
		loadMoreCompleted();
		if(opResult != null && opResult.succ){
			if(opResult.data instanceof VideoPollInfo){
				mRecommendVideoInfo = (VideoPollInfo) opResult.data;
				mRecommendTopView.setRecommendIntroText(mRecommendVideoInfo.introduce);
				mOperationHeaderView.setCommonVelvanorCreator(mRecommendVideoInfo.headerImgUrl);
				if(mRecommendVideoInfo.mvList != null){
					// The first page creates the adapter and sets up the header image, periods,
					// info and share button. The adapter gets this fragment as its
					// CustomAdapterHelper, which getCustomTopView serves. Later pages only append
					// rows.
					if(mKangBaRankListAdapter == null){
						mKangBaRankListAdapter = new KangBaPollListAdapter(getActivity(), 1, this, 
								mRecommendVideoInfo.mvList, 1);
						mKangBaRankListAdapter.setOnDataClickListener(this);
						this.setAdapter(mKangBaRankListAdapter);
						setHeaderImagePath(mRecommendVideoInfo.imgUrl);
						setRecommendPeriods(mRecommendVideoInfo.periods);
						setInfo(getString(R.string.kb_recommend), mRecommendVideoInfo.introduce);
						showTitleRightAction(!TextUtils.isEmpty(mRecommendVideoInfo.shareUrl));
					}else{
						mKangBaRankListAdapter.addVideoList(mRecommendVideoInfo.mvList);
					}
					// For example, if totalRow is 25 and the adapter holds 10 rows, load-more
					// turns on. Once it holds 25 or more, load-more turns off and no further page
					// is requested.
					if(mRecommendVideoInfo.totalRow <= mKangBaRankListAdapter.getMVListSize()){
						setLoadMoreMode(false);
					}else if(!isLoadMoreMode()){
						setLoadMoreMode(true);
					}
					showLoadingView(false);
					mPageIndex ++;
				}
			}
			// Shows the no-data hint when nothing has ever been listed, including a success with
			// another data type or a null mvList.
			if(mKangBaRankListAdapter == null){
				showLoadingViewNoData();
			}
		}else{
			// Once rows are shown, the error is reported without the loading view so the existing
			// rows stay visible. Otherwise the full error view replaces the list.
			if(mKangBaRankListAdapter != null){
				showError(null, opResult);
			}else{
				showError(opResult);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		Object o = mKangBaRankListAdapter.getItem(position - 1);
		if(o instanceof VelvanorVideoInfo){
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("VideoInfo", (VelvanorVideoInfo) o);
			startActivity(intent);
		}
	}
	
	@Override
	public void onDataClick(View v, int pos, Object data) {
		// The adapter reports row actions here through setOnDataClickListener, and they recommend
		// that row's video under its own name and singer.
		if(data instanceof VelvanorVideoInfo){
			VelvanorVideoInfo tvInfo = (VelvanorVideoInfo) data;
			recommend(tvInfo, tvInfo.getVideoName(), tvInfo.singerName);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		if(op == mRecommendListOperation){
			getRecommendListFinished(result);
		}else if(op == mRecommendOperation){
			if(mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			// After a success the rows are redrawn. On failure the server's error message is
			// preferred over the generic failure text.
			if(result.succ){
				mKangBaRankListAdapter.notifyDataSetChanged();
				velvanorToast(R.string.recommand_succ);
			}else if(result.error != null){
				velvanorToast(result.error.msg);
			}else{
				velvanorToast(R.string.recommand_fail);
			}
		}
	}
	
	private void recommend(VelvanorVideoInfo rvi, String videoName, String singerName){
		// Checks run in this order: song name, singer, then login. The first failing check shows
		// its hint and stops.
		if(TextUtils.isEmpty(videoName)){
			velvanorToast(R.string.input_music_name_hint);
			return;
		}
		if(TextUtils.isEmpty(singerName)){
			velvanorToast(R.string.input_singer_name_hint);
			return;
		}
		String userID = VelvanorApplication.getApplication().getUserId_2();
		// The login dialog only opens LoginActivity. The recommendation is not resent after the
		// user logs in.
		if(TextUtils.isEmpty(userID)){
			final MessageDialog msgDlg = new MessageDialog(getActivity(), this.getString(R.string.prompt), getString(R.string.kangba_recommend_tip));
			msgDlg.setOkbtn(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					msgDlg.dismiss();
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
			msgDlg.show();
		}else{
			// Only one recommendation may be pending. The progress dialog is cancelable and is
			// dismissed when the result arrives.
			if(mRecommendOperation != null && mRecommendOperation.isRunning()){
				velvanorToast(R.string.wait_recommend);
			}else{
				mProgressDialog = ProgressDialog.show(getActivity(), "提示", "推荐中...", true, true);

				mRecommendOperation = VideoRecommendOperation_v2.create(rvi, videoName, singerName);
				mRecommendOperation.addOperationListener(this);
				mRecommendOperation.start();
			}
		}
	}
	
	@Override
	public void share() {
		// Needs a page with a non-empty shareUrl. Before the first page, or when the URL is empty,
		// only a toast is shown.
		if(mRecommendVideoInfo != null && !TextUtils.isEmpty(mRecommendVideoInfo.shareUrl)){
			WebShareDialog dlg = new WebShareDialog(getActivity());
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.shareTitle = "康巴卫视藏歌榜：歌曲推荐";
			shareInfo.shareUrl = mRecommendVideoInfo.shareUrl;
			shareInfo.shareImgUrl = mRecommendVideoInfo.shareImageUrl;
			shareInfo.moduleType = currModuleType();
			dlg.setShareInfo(shareInfo);
			dlg.show();
		}else{
			this.toast(R.string.share_no_url);
		}
	}
	
	@SuppressWarnings("unused")
	private void share(VelvanorVideoInfo vi){
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public int currModuleType() {
		return 34;
	}
}
