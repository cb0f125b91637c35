/*
 * Shows a zoomable list page that fetches one star-interaction record over HTTP and splits it into
 * three sections (share intro, star list and happy list), all fed to one adapter keyed by item
 * type. Loading starts in onBaseFragmentLoad and on the failure-face retry, both through
 * getStarPage. The result returns through onHttpOperationFinished, which accepts only the
 * operation it last started. Scroll events go to the adapter once it exists, video clicks open the
 * detail screen, and "more" clicks open KangBaInteractStarMoreFragment with type 1 or 2.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.InteractStarAdapter;
import com.privefen.tienalmusic.adapters.data.InteractStarHappy;
import com.privefen.tienalmusic.adapters.data.InteractStarItem;
import com.privefen.tienalmusic.adapters.data.InteractStarShare;
import com.privefen.tienalmusic.adapters.data.InteractStarStar;
import com.privefen.tienalmusic.data.KangBaInteractStarInfoV2;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaInteractStarOperation_v2;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.HashMap;

public class KangBaInteractStarFragment extends BaseListZoomFragment implements HttpOperationListener,InteractStarAdapter.InteractStarListItemClickListener{
		
	public static KangBaInteractStarFragment newInstance(){
		return new KangBaInteractStarFragment();
	}
	
	/**
	 * Most recent fetch. onHttpOperationFinished compares against it by identity so results from
	 * older operations are ignored, and onDestroy cancels it.
	 */
	private KangBaInteractStarOperation_v2 mKangBaInteractStarOperation_v2 = null;
	private ListOperationHeaderView mOperationHeaderView = null;
	/**
	 * Last successful response, null until a fetch succeeds; share checks for that before reading
	 * its URLs.
	 */
	private KangBaInteractStarInfoV2 mInteractStarInfoV2 = null;
	private ArrayList mHappyList = null;
	private ArrayList mStarList = null;
	private InteractStarAdapter mInteractStarAdapter = null; 
	
	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		setTitle(R.string.interact_top_star);
		setLoadMoreMode(false);
		showTitleRightAction(true);
		getStarPage();
		setListViewBackgroundColor(R.color.list_item_bg);
	}


	@Override
	public void onLoadingViewFailureFaceClick() {
		getStarPage();
	}
	
	/**
	 * Refuses to start a second fetch while one is running and shows a wait toast instead.
	 * Otherwise it shows the loading view and registers this fragment as listener before start, so
	 * the result cannot arrive unobserved.
	 */
	private void getStarPage(){
		if(mKangBaInteractStarOperation_v2!=null && mKangBaInteractStarOperation_v2.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return ;
		}
		showLoadingView(true);
		mKangBaInteractStarOperation_v2 = KangBaInteractStarOperation_v2.create();
		mKangBaInteractStarOperation_v2.addOperationListener(this);
		mKangBaInteractStarOperation_v2.start();
	}
	
	private void getStarPageFinshed(OperationResult result){
		
		if(result !=null && result.succ && result.data instanceof KangBaInteractStarInfoV2){
			mInteractStarInfoV2 = (KangBaInteractStarInfoV2)result.data;
			if(mInteractStarInfoV2 == null){
				return ;
			}
			mOperationHeaderView.setCommonVelvanorCreator(mInteractStarInfoV2.programInfo.headerImgUrl);
			setHeaderImagePath(mInteractStarInfoV2.programInfo.imgUrl);
			mHappyList = mInteractStarInfoV2.happyList;
			mStarList = mInteractStarInfoV2.starList;
			// Each section is keyed by its item type, so putting the same type twice would replace
			// the earlier section rather than add one.
			HashMap<Integer, InteractStarItem> map = new HashMap<Integer, InteractStarItem>();
			map.put(InteractStarItem.TYPE_SHARE, new InteractStarShare(mInteractStarInfoV2.programInfo.intro));
			map.put(InteractStarItem.TYPE_STAR, new InteractStarStar(mStarList));
			map.put(InteractStarItem.TYPE_HAPPY, new InteractStarHappy(mHappyList));
					
			if(map.size() != 0){
				// The adapter is created and wired only on the first success; later successful
				// fetches update the fields and header but do not give the new map to the existing
				// adapter.
				if(mInteractStarAdapter == null){
					mInteractStarAdapter = new InteractStarAdapter(getActivity(), map);
					mInteractStarAdapter.setInteractStarListItemClickListener(this);
					setOnItemClickListener(mInteractStarAdapter);
					setAdapter(mInteractStarAdapter);
				}
				showLoadingView(false);
			}else{
				showLoadingViewNoData();
			}
		
		}else{
			// If an adapter already shows data, the error is reported without the loading view so
			// the list stays visible; if not, the loading view carries the error.
			if(mInteractStarAdapter != null){
				showError(null, result);
				showLoadingView(false);
			}else {
				showError(result);
			}
		}
	}
	
	/**
	 * The base class handles the scroll first, then the adapter gets the same values; before the
	 * first successful load only the base class sees them.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		super.onScroll(view, firstVisibleItem , visibleItemCount, totalItemCount);
		if(mInteractStarAdapter != null){
			mInteractStarAdapter.onScroll(view, firstVisibleItem , visibleItemCount, totalItemCount);
		}
	}
    public void onScrollStateChanged(AbsListView view, int scrollState){
    	super.onScrollStateChanged(view, scrollState);
    	if(mInteractStarAdapter != null){
    		mInteractStarAdapter.onScrollStateChanged(view, scrollState);
    	}
    }
    
    public void onDestroy(){
    	// Cancels the latest fetch if it is still running, before the base class tears down.
    	cancelOperationIfRunning(mKangBaInteractStarOperation_v2);
    	super.onDestroy();
    }
	
	@Override
	protected int getOperationBarHeight() {
		return 0;
	}


	@Override
	protected View getOperationView() {
		return null;
	}

	@Override
	public void share() {
		if (mInteractStarInfoV2 != null && mInteractStarInfoV2.programInfo != null && !TextUtils.isEmpty(mInteractStarInfoV2.programInfo.shareUrl)) {
			WebShareDialog dialog = new WebShareDialog(getActivity());
			ShareInfo info = new ShareInfo();
			info.shareTitle = "康巴卫视藏歌榜：明星区";
			info.shareUrl = mInteractStarInfoV2.programInfo.shareUrl;
			info.shareImgUrl = mInteractStarInfoV2.programInfo.shareImgUrl;
			info.moduleType = -1;
			dialog.setShareInfo(info);
			dialog.show();
		} else {
			toast(R.string.share_no_url);
		}
	}
	
	@Override
	protected View getHeaderBottomView() {
		// Created once and reused. getStarPageFinshed uses this field without a null check, so it
		// relies on this method having run first.
		if(mOperationHeaderView == null){
			mOperationHeaderView = new ListOperationHeaderView(getActivity());
		}
		return mOperationHeaderView;
	}

	
	@Override
	public int currModuleType() {
		return 0;
	}


	@Override
	protected int getListViewHeightBasedOnChildren() {
		return 2000;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(operation == mKangBaInteractStarOperation_v2){
			getStarPageFinshed(result);
		}
		
	}

	@Override
	public void onInteractStarListItemClick(int position,Object item, View convertView) {
		// Only VelvanorVideoInfo items open the detail screen; clicks on any other item are
		// ignored.
		if (item instanceof VelvanorVideoInfo) {
			VelvanorVideoInfo info = (VelvanorVideoInfo) item;
			launchVideoDetailActivity(info);
		}
	}
	
	private void launchVideoDetailActivity(VelvanorVideoInfo info) {
		Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
		intent.putExtra("ModeType", 200);
		intent.putExtra("VideoInfo", info);
		startActivity(intent);
	}
	
	private void launchStarMoreFragment(int type){
		launchFragment(KangBaInteractStarMoreFragment.newInstance(type), "KangBaInteractStarMoreFragment");
	}

	@Override
	public void onInteractStarMoreClick(int type) {
		// TYPE_STAR maps to request type 1 and every other type to 2, matching the two titles
		// chosen in KangBaInteractStarMoreFragment.
		if(type == InteractStarItem.TYPE_STAR){//明星区
			launchStarMoreFragment(1);
		}else{//快乐藏歌
			launchStarMoreFragment(2);
		}
	}
}
