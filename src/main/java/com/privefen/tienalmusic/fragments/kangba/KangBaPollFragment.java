/*
 * Shows the current voting round for module 25 (module type 25 and discussion id "1"). When the
 * base fragment loads, it starts KangBaPollOperation, and the result fills the list adapter,
 * header image, introduction text, period text and share action. Once that result arrives, a
 * DiscussNumOperation is started to fetch the discussion count for the operation header. All HTTP
 * operations report to onHttpOperationFinished, which picks the handler by comparing the finished
 * operation with the stored fields, so each field must hold the latest instance started. Voting
 * needs a non-empty user id, and onDestroy cancels any operation still running.
 */
package com.privefen.tienalmusic.fragments.kangba;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.CustomAdapterHelper;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.adapters.views.KangBaPullListTopView;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoPollInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.kangba.KangBaPollOperation;
import com.privefen.tienalmusic.http.operation.kangba.VideoPollOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

/**
 * 当前投票
 *
 */
public class KangBaPollFragment extends BaseListZoomFragment implements CustomAdapterHelper, AdapterView.OnItemClickListener, OnDataClickListener, HttpOperationListener{

	/**
	 * Created once, from the first result with a non-empty video list; later results only reset
	 * its list. It stays null until then, so the scroll callbacks check it before forwarding.
	 */
	private KangBaPollListAdapter mKangBaRankListAdapter = null;
	
	/**
	 * 顶部
	 */
	private KangBaPullListTopView mPullListTopView = null;
	
	/**
	 * 操作栏
	 */
	private ListActionBar mListActionBar = null;
	
	/**
	 * 最底部操作栏
	 */
	private ListOperationHeaderView mOperationHeaderView = null;
	
	/**
	 * The vote in flight; pollFinished reads its video info to mark it as polled.
	 */
	private VideoPollOperation mVideoPollOperation = null;
	private KangBaPollOperation mKangBaPollOperation = null;
	/**
	 * Shown while a vote runs and dismissed in pollFinished.
	 */
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Latest successful round result; it stays null until one arrives, and share, discuss and
	 * initPullListTopView check for that.
	 */
	private VideoPollInfo mVideoPollInfo = null;
	
	/**
	 * 讨论数量
	 */
	private DiscussNumOperation mDiscussNumOperation = null;
	
	public static KangBaPollFragment newInstance() {
		return new KangBaPollFragment();
	}
	
    /**
     * Builds the top view before starting the request, so getPollFinished can write the
     * introduction into it.
     */
    protected void onBaseFragmentLoad(Bundle savedInstanceState){
    	this.setTitle(R.string.kangba_poll);
    	
    	setOnItemClickListener(this);
    	
    	setSelector(R.drawable.list_item_no_select);
    	
    	//不加载更多
    	setLoadMoreMode(false);
    	
    	initPullListTopView();
    	
    	// Hidden until a result with a non-empty shareUrl arrives.
    	showTitleRightAction(false);
    	setListViewDivider(R.drawable.list_divider_video_140);
    	getPollVideo();
    }
	
	 /**
     * 获取当前投票视频
     */
    private void getPollVideo(){
    	// The loading view is shown before the running check, so a second call while a request
    	// runs still shows it and only adds a toast.
    	showLoadingView(true);
    	if(mKangBaPollOperation != null && mKangBaPollOperation.isRunning()){
    		VelvanorToast.makeText(getActivity(), R.string.loading_wait);
    		return;
    	}
    	// Replacing the field makes the dispatcher match only this newest request.
    	mKangBaPollOperation = KangBaPollOperation.create();
    	mKangBaPollOperation.addOperationListener(this);
    	mKangBaPollOperation.start();
    }
    
    /**
     * 获取讨论数量
     */
    private void getDiscussNum(){
    	// Uses the same module type 25 and id "1" as discuss and currModuleType. Each call
    	// replaces the field, so an earlier request that finishes later no longer matches it and
    	// is ignored.
    	mDiscussNumOperation = DiscussNumOperation.create(25, "1");
    	mDiscussNumOperation.addOperationListener(this);
    	mDiscussNumOperation.start();
    }
    
    /**
     * 处理获取讨论数量
     * @param res
     */
    private void getDiscussNumFinished(OperationResult res){
    	if(res.succ){
    		// The count arrives boxed as an Integer; a total of zero or less leaves the button
    		// text unchanged.
    		int total = (Integer)res.data;
    		if(total > 0){
    			setDiscussNum(total);
    		}
    	}
    }
    
    /**
     * 设置讨论数量
     * 
     * @param num
     */
    protected void setDiscussNum(int num){
    	if(num > 0 && mOperationHeaderView != null){
    		// For example, num 12 sets button 0 to the discuss label followed by "(12)".
    		String discuss = getString(R.string.discuss) + "(" + num + ")";
    		mOperationHeaderView.setButtonText(0, discuss);
    	}
    }
    
    @Override
    protected View getOperationView(){
    	// Created lazily and reused; setPollPeriods writes into it once it exists.
    	if(mListActionBar == null){
    		mListActionBar = new ListActionBar(getActivity(), 1);
    		mListActionBar.showActionButton(false);
    	}
    	return mListActionBar;
    }

    @Override
    protected int getOperationBarHeight(){
    	return getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
    }
    
    @Override
	protected View getHeaderBottomView(){
		// Created lazily; getPollFinished and setDiscussNum skip it while it is null.
		if(mOperationHeaderView == null){
			mOperationHeaderView = new ListOperationHeaderView(getActivity());
		}
		return mOperationHeaderView;
	}
    
    /**
     * Returns the single top view instance, creating it if the list asks before
     * onBaseFragmentLoad.
     */
    public View getCustomTopView(ListAdapter adapter, ViewGroup parent){
    	if(mPullListTopView == null){
    		initPullListTopView();
    	}
    	return mPullListTopView;
    }
    
    private void initPullListTopView(){
    	if(mPullListTopView == null){
    		mPullListTopView = new KangBaPullListTopView(getActivity());
    		ListActionView listActionView = mPullListTopView.getListActionView();
    		listActionView.getListInfoView().setTitle(getString(R.string.kangba_rank_poll_introduce));
    		// Covers the case where the round result arrived before this view was built; otherwise
    		// getPollFinished fills in the text.
    		if(mVideoPollInfo != null){
    			listActionView.getListInfoView().setInfoText(mVideoPollInfo.introduce);
    		}
    		mPullListTopView.setOnDataClickListener(new OnDataClickListener() {
				@Override
				public void onDataClick(View view, int position, Object data) {
					// Position 0 opens the song search and position 1 the vote library; other
					// positions do nothing.
					if(position == 0){//点歌
						launchPollSearch();
					} else if(position == 1){//投票库
						launchPollLib();
					}
				}
			});
    	}
    }
    
    /**
     * 手动搜索投票歌曲
     */
    private void launchPollSearch(){
    	launchFragment(KangBaPollSearchFragment.newInstance(), "KangBaPollSearchFragment");
    }
    
    /**
     * 打开投票库
     */
    private void launchPollLib(){
    	launchFragment(KangBaPollLibFragment.newInstance(), "KangBaPollLibFragment");
    }
    
    @Override
    public void onDestroy(){
    	// Cancels every operation still running before the base teardown, so no callback reaches a
    	// destroyed fragment.
    	cancelOperationIfRunning(mKangBaPollOperation);
    	cancelOperationIfRunning(mDiscussNumOperation);
    	cancelOperationIfRunning(mVideoPollOperation);
    	
    	super.onDestroy();
    }
	
    /**
     * 设置期号
     * @param periods
     */
    private void setPollPeriods(String periods){
    	// Writes the period to both action bars, because either may exist at this point.
    	if(mListActionBar != null){
    		mListActionBar.setInfoText(periods);
    	}
    	
    	if(mPullListTopView != null){
    		mPullListTopView.getListActionBar().setInfoText(periods);
    	}
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	// Base scroll handling runs first, then the adapter gets the same event.
    	super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    	if(null != mKangBaRankListAdapter)
    		mKangBaRankListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
	
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	super.onScrollStateChanged(view, scrollState);
    	if(null != mKangBaRankListAdapter)
    		mKangBaRankListAdapter.onScrollStateChanged(view, scrollState);
    }
	
    /**
     * 处理获取当前投票视频
     * @param res
     */
    private void getPollFinished(OperationResult res){
    	// A result is accepted only if it is non-null, successful and carries VideoPollInfo;
    	// anything else goes to showError.
    	if(res != null && res.succ && (res.data instanceof VideoPollInfo)){
    		mVideoPollInfo = (VideoPollInfo)res.data;
    		if(mOperationHeaderView != null){
    			mOperationHeaderView.setCommonVelvanorCreator(mVideoPollInfo.headerImgUrl);
    		}
    		if(mVideoPollInfo.mvList != null && mVideoPollInfo.mvList.size() > 0){
    			// Only the first non-empty result sets the header image, introduction, period and
    			// share action. A reload only swaps the adapter's video list.
    			if(mKangBaRankListAdapter == null){
    				mKangBaRankListAdapter = new KangBaPollListAdapter(getActivity(), 1, this, mVideoPollInfo.mvList, 0);
    				mKangBaRankListAdapter.setOnDataClickListener(this);
    				setHeaderImagePath(mVideoPollInfo.imgUrl);
    				if(mPullListTopView != null){
            			ListActionView listActionView = mPullListTopView.getListActionView();
            			listActionView.getListInfoView().setInfoText(mVideoPollInfo.introduce);
            		}
    				setPollPeriods(mVideoPollInfo.periods);
    				setAdapter(mKangBaRankListAdapter);
    				
            		if(!TextUtils.isEmpty(mVideoPollInfo.shareUrl)){
            			showTitleRightAction(true);
            		}
    				
    			} else {
    				mKangBaRankListAdapter.resetVideoList(mVideoPollInfo.mvList);
    			}	
    			showLoadingView(false);
    		} else {
    			// With an empty list the no-data view appears, but the discussion count is still
    			// requested below.
    			showLoadingViewNoData();
    		}
    		
    		getDiscussNum();
    	} else {
    		showError(res);
    	}
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of adapter items because of the top view row, so list
		// position 1 maps to item 0.
		Object item = mKangBaRankListAdapter.getItem(position-1);
		if(item instanceof VelvanorVideoInfo){
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			VelvanorVideoInfo vi = (VelvanorVideoInfo)item;
			// Sets a fixed description on the video before it goes to the detail screen with mode
			// type 25.
			vi.kangBaDescribe = "康巴卫视藏歌排行榜：正在打榜中";
			intent.putExtra("VideoInfo", vi);
			intent.putExtra("ModeType", 25);
			startActivity(intent);
		} 
	}
	
	@Override
	public void onDataClick(View view, int position, Object data) {
		// Position 0 means vote and position 1 means share; non-video data is ignored.
		if(data instanceof VelvanorVideoInfo){
			if(position == 0){//投票
				poll((VelvanorVideoInfo)data);
			} else if(position == 1){//分享
				shareVideo((VelvanorVideoInfo)data);
			}
		}
	}
	
	private void poll(VelvanorVideoInfo vi){
		if(vi == null){
			return;
		}
		// An empty user id means not logged in, and the dialog's OK button opens the login screen.
		String userId = VelvanorApplication.getApplication().getUserId_2();
		if(TextUtils.isEmpty(userId)){//弹出登录
			final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.kangba_poll_hint));
			dialog.setOkbtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
			dialog.show();
		} else {
			// Allows one vote at a time; a second tap while a vote runs only shows a toast.
			if(mVideoPollOperation != null && mVideoPollOperation.isRunning()){
				VelvanorToast.makeText(getActivity(), R.string.wait_poll);
				return;
			}
			// The dialog is indeterminate and cannot be cancelled, and pollFinished dismisses it.
			mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在投票...", true, false);
			// Passes true as the third argument, while the vote library passes false.
			mVideoPollOperation = VideoPollOperation.create(vi, userId, true);
			mVideoPollOperation.addOperationListener(this);
			mVideoPollOperation.start();
		}
	}
	
	private void shareVideo(VelvanorVideoInfo vi){
		
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult res) {
		// Dispatch is by reference, so a stale operation that no longer matches any field is
		// ignored.
		if(operation == mKangBaPollOperation){
			getPollFinished(res);
		} else if(operation == mVideoPollOperation){
			pollFinished(res);
		} else if(operation == mDiscussNumOperation){
			getDiscussNumFinished(res);
		}
	}
	
	private void pollFinished(OperationResult res){
		mProgressDialog.dismiss();
		if(res.succ){
			// On success the video from the operation is flagged as polled and the list is
			// redrawn.
			mVideoPollOperation.getVideoInfo().hasPolled = true;
			mKangBaRankListAdapter.notifyDataSetChanged();
			VelvanorToast.makeText(getActivity(), R.string.poll_succ);
		} else {
			// Shows the server's message when there is one, otherwise a generic failure text.
			if(res.error != null){
				VelvanorToast.makeText(getActivity(), res.error.msg);
			} else {
				VelvanorToast.makeText(getActivity(), R.string.poll_fail);
			}
		}
	}

	@Override
	public void share() {
		// Sharing needs loaded round data with a non-empty shareUrl; the title is a fixed prefix
		// plus the period.
		if(mVideoPollInfo != null && !TextUtils.isEmpty(mVideoPollInfo.shareUrl)){
			WebShareDialog dialog = new WebShareDialog(getActivity());
			ShareInfo si = new ShareInfo();
			si.shareTitle = "康巴卫视藏歌排行榜：" + mVideoPollInfo.periods;

			si.shareUrl = mVideoPollInfo.shareUrl;
			si.shareImgUrl = mVideoPollInfo.shareImageUrl;
			si.moduleType = currModuleType();
			
			dialog.setShareInfo(si);
			dialog.show();
		} else {
			toast(R.string.share_no_url);
		}
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		// Tapping the failure face retries the round request.
		getPollVideo();
	}
	
	private void discuss(){
		// Does nothing before round data loads; it uses the same module type 25 and id "1" as
		// getDiscussNum.
		if(mVideoPollInfo != null){
			DiscussObject discussObject = new DiscussObject();
			discussObject.moduleType = 25;
			discussObject.id = "1";
			discussObject.imgUrl = mVideoPollInfo.imgUrl;
			discussObject.title = getTitle();
			discussObject.subTitle = "";
			discussObject.isVip = true;
			Intent intent = new Intent(getActivity(), DiscussActivity.class);
			intent.putExtra("DiscussObject", discussObject);
			startActivity(intent);
		}
	}
	
	@Override
    protected int getListViewHeightBasedOnChildren(){
    	return Integer.MAX_VALUE;
    }

	@Override
	public int currModuleType() {
		return 25;
	}
}
