/*
 * Base fragment for a list screen with a zooming header image, a title bar that fades in on
 * scroll, and an operation bar that floats under the title. onFirstActivityCreated measures the
 * screen, title and header heights and finds the containers. It then fills the header-bottom and
 * operation slots from subclass hooks before calling onBaseFragmentLoad. Scroll callbacks set the
 * title alpha and the floating bar's visibility from the top offsets of the first rows. setAdapter
 * pads short lists with a blank footer sized to the leftover screen height, and a single
 * LoadingView shows the loading, failure and no-data states.
 */
package com.privefen.tienalmusic.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.VelvanorBaseAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.pulltozoomview.PullLoadListView;
import com.privefen.tienalmusic.pulltozoomview.PullToZoomListView;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MusicBoxInfoView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;

/**
 * Subclasses supply the header, operation view and height hooks. mListView is set in
 * onFirstActivityCreated, so setAdapter, setOnItemClickListener, addFooterView(View,int) and
 * addHeaderView, which use it without a null check, must run after that.
 */
public abstract class BaseListZoomFragment extends TitleFragment implements
		AbsListView.OnScrollListener,PullLoadListView.OnLoadMoreListener {

	private PullToZoomListView mListView = null;
	
	//listview默认顶部的Head高度
	private int mHeaderHeight = 0;
	//标题高度
	private int mTitleHeight = 0;
	private RelativeLayout mTopOperationContainer = null;
	public RelativeLayout mHeaderContainer = null;
	private LinearLayout mMidHeaderContainer = null;
	
	//listview 顶部view
	private VelvanorImageView mHeaderImageView = null;
	/**
	 * Display height in pixels. It is the starting value for both the blank footer height and the
	 * info view height.
	 */
	private int mScreenHeight = 0;
	
	private LoadingView mLoadingView = null;
	private MusicBoxInfoView mInfoView = null;
	private View mListNoneView = null;
	/**
	 * Smallest height the blank footer may take while a none view is set. removeListNoneViewIfHas
	 * resets it to 0.
	 */
	private int mListNoneViewHeight = 0;
	/**
	 * Blank padding footer, inflated on first use and then only resized.
	 */
	private LinearLayout mFooterView = null;
	private String mHeaderImagePath = null;
	
	/**
	 * Height of an extra footer added through addFooterView(View,int). getBlankItemViewHeight
	 * subtracts it from the free space.
	 */
	private int mFooterViewHeight = 0;
	
	/**
	 * Kept only when the adapter is a VelvanorBaseAdapter, so that refreshAdapter can notify it.
	 */
	private VelvanorBaseAdapter mAdapter = null;
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.zoom_base_list;
	}
	
	protected abstract View getHeaderBottomView();
	protected abstract View getOperationView();
	/**
	 * Summed pixel height of the list rows, used to work out how much screen space stays blank.
	 */
	protected abstract int getListViewHeightBasedOnChildren();
	/**
	 * Height of the operation bar, used with the title height to decide when the floating bar
	 * appears.
	 */
	protected abstract int getOperationBarHeight();
	protected abstract void onBaseFragmentLoad(Bundle savedInstanceState);
	public abstract void onLoadingViewFailureFaceClick();
	public abstract void share();
	public abstract int currModuleType();
	
	/**
	 * Default is a no-op; setLoadMoreMode(true) registers this fragment, so subclasses override
	 * this to fetch the next page.
	 */
	@Override
	public void onLoadMore() {
		
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// The title starts fully transparent; dealTitleAlpha raises it as the header scrolls away.
		setTitleAlpha(0);
		getVelvanorTitleView().setRightImageAction(R.drawable.ic_title_share);

		DisplayMetrics dm = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	mScreenHeight = dm.heightPixels;
		mTitleHeight = getTitleHeight();
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		mHeaderContainer = (RelativeLayout)getRootView().findViewById(R.id.list_headerview_container);
		mMidHeaderContainer = (LinearLayout)getRootView().findViewById(R.id.list_headerview_mid_container);
		mTopOperationContainer = (RelativeLayout)getRootView().findViewById(R.id.listzoom_operation_container);
		RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams)mTopOperationContainer.getLayoutParams();
		// A top margin equal to the title height places the floating operation bar directly below
		// the title bar.
		topLayoutParams.setMargins(0, mTitleHeight, 0, 0);
		mTopOperationContainer.setLayoutParams(topLayoutParams);
		
		mListView = (PullToZoomListView) getRootView().findViewById(R.id.listview);
		mListView.setOnScrollListener(this);
		mListView.getPullRootView().setFooterDividersEnabled(false);
		mListView.getPullRootView().setHeaderDividersEnabled(false);
		// Gives the zoom header a fixed height taken from a dimension resource; the fade math in
		// dealTitleAlpha relies on this same value.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
		mListView.setHeaderLayoutParams(params);
		mHeaderImageView = (VelvanorImageView)getRootView().findViewById(R.id.imageView);
		
		View titleImageView = getRootView().findViewById(R.id.listzoom_title_shadow_view);
		RelativeLayout.LayoutParams topImageLayoutParams = (RelativeLayout.LayoutParams)titleImageView.getLayoutParams();
		// The shadow covers the title and the status bar together, since the title is drawn over
		// the status bar area.
		topImageLayoutParams.height = getTitleHeight()+Screen.getStatusBarHeight(getActivity());
		titleImageView.setLayoutParams(topImageLayoutParams);

		mLoadingView = (LoadingView)getRootView().findViewById(R.id.listzoom_loadingview);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadingViewFailureFaceClick();
			}
		});
		
		// Passing null makes both setters fall back to the abstract getters. The containers were
		// looked up above, so this must follow those lookups and come before onBaseFragmentLoad.
		setHeaderBottomView(null);
		setOperationView(null);
		onBaseFragmentLoad(savedInstanceState);
	}
	
	public void showTitleRightAction(boolean show){
		if(getVelvanorTitleView()!=null){
			getVelvanorTitleView().showRightAction(show);
		}
	}
	
	public LinearLayout getMidHeaderContainer(){
		return mMidHeaderContainer;
	}
	
	public void addMidHeaderContainer(View view){
		if(mMidHeaderContainer!=null&&view!=null){
			mMidHeaderContainer.addView(view);
			mMidHeaderContainer.setVisibility(View.VISIBLE);
		}
	}

	public ImageView getHeaderImageView(){
		return mHeaderImageView;
	}
	
	public void addListNoneView(View view,int height){
		mListNoneView = view;
		mListNoneViewHeight = height;
	}
	
	/**
	 * The reference stays set, so a later private addFooterView re-attaches the view with zero
	 * height while it remains GONE.
	 */
	public void removeListNoneViewIfHas(){
		if(mListNoneView!=null){
			mListNoneView.setVisibility(View.GONE);
			mListNoneViewHeight = 0;
		}
	}
	@Override
	public void onTitleRightClick() {
		share();
	}
	
	public void setListViewDivider(int dividerResId){
		setListDivider(mListView.getPullRootView(), dividerResId);
	}
	
	public void clearListViewDivider(){
		clearListDivider(mListView.getPullRootView());
	}
	
	/**
	 * Showing the loader hides the list and the floating bar; hiding it restores both.
	 * showLoadingViewWithoutHiding below leaves them untouched.
	 */
	public void showLoadingView(boolean show){
		if(show){
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			
			mListView.setVisibility(View.GONE);
			if(mTopOperationContainer!=null){
				mTopOperationContainer.setVisibility(View.GONE);
			}
		}
		else{
			mLoadingView.setVisibility(View.GONE);
			
			mListView.setVisibility(View.VISIBLE);
			if(mTopOperationContainer!=null){
				mTopOperationContainer.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void showLoadingViewWithoutHiding(boolean show){
		if(show){
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			
		}
		else{
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the failure face but leaves the list's visibility as it is.
	 */
	public void showFailureFace(String typeText){
		mLoadingView.showFailureFace(typeText);
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	public void showFailureFace(int stringId){
		showFailureFace(getString(stringId));
	}
	
	public void showLoadingViewNoData(){
		mLoadingView.showNoDataHint();
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	public void showLoadingViewNoDataWithoutHiding(){
		mLoadingView.showNoDataHint();
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	public void showLoadingViewText(String typeText){
		mLoadingView.showHintText(typeText);
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	public void setOnLoadMoreListener(PullLoadListView.OnLoadMoreListener loadMoreListener){
		if(mListView!=null){
			mListView.setOnLoadMoreListener(loadMoreListener);
		}
	}
	
	/**
	 * Turning load-more on registers this fragment as the listener; turning it off clears the
	 * listener.
	 */
	public void setLoadMoreMode(boolean loadMore){
		if(mListView!=null){
			mListView.setLoadMoreMode(loadMore);
			if(loadMore){
				setOnLoadMoreListener(this);
			}
			else{
				setOnLoadMoreListener(null);
			}
		}
	}
	
	public boolean isLoadMoreMode(){
		if(mListView!=null){
			return mListView.isLoadMoreMode();
		}
		return false;
	}
	
	public void loadMoreCompleted(){
		if(mListView!=null){
			mListView.loadMoreCompleted();
		}
	}
	
	public void setListViewBackgroundColor(int resId){
		if(mListView!=null){
			SkinAttrFactory.applyBackgroundColor(mListView, resId);
		}
	}
	
	public void setSelection(int position){
		if(mListView!=null){
			mListView.getPullRootView().setSelection(position);
		}
	}
	
	public void showInfoView(boolean show){
		if(mInfoView !=null){
			if(show){
				mInfoView.show();
			}
			else{
				mInfoView.hide();
			}
		}
	}
	
	public boolean isInfoViewShow(){
		if(mInfoView!=null){
			return (mInfoView.getVisibility() == View.VISIBLE);
		}
		return false;
	}
	
	public void setInfo(String title,String info){
		if(mInfoView == null){
			// Created lazily on the first setInfo and kept GONE until showInfoView(true).
			mInfoView = new MusicBoxInfoView(getActivity(), null);
			int bottomHeight = getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
			// Fills the space under the header. For example, 1920 screen − 600 header − 150 top
			// bar − 75 status bar = 1095 px.
			mInfoView.setContainerHeight(mScreenHeight-mHeaderHeight-bottomHeight-getReallyStatusBarHeight());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			mInfoView.setLayoutParams(params);
			mInfoView.setVisibility(View.GONE);
			((LinearLayout)getRootView().findViewById(R.id.listzoom_info_container)).addView(mInfoView);
		}
		if(mInfoView!=null){
			mInfoView.setTitle(title);
			mInfoView.setInfo(info);
		}
	}
	
	public void setSelector(int res){
		if(mListView!=null){
			mListView.setSelector(res);
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mListView.setOnItemClickListener(listener);
	}
	
	/**
	 * Removes the old children first, so repeated calls replace the header-bottom view instead of
	 * stacking views.
	 */
	protected void setHeaderBottomView(View view){
		if(mHeaderContainer!=null){
			mHeaderContainer.removeAllViews();
			
			if(view==null){
				view = getHeaderBottomView();
			}
			
			if(view!=null){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				mHeaderContainer.addView(view,params);
			}
		}
	}
	
	protected void setOperationView(View view){
		if(mTopOperationContainer!=null){
			mTopOperationContainer.removeAllViews();
			
			if(view==null){
				view = getOperationView();
			}
			if(view!=null){
				mTopOperationContainer.addView(view,new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}
	
	/**
	 * The path is stored even when the image view is null, so getHeaderImagePath still returns it.
	 */
	public void setHeaderImagePath(String imagePath){
		mHeaderImagePath = imagePath;
		if(mHeaderImageView!=null){
			mHeaderImageView.setImagePathAndSize(Common.checkIfFilePath(imagePath), VelvanorImageView.trackListDetailSize);
		}
	}
	
	public String getHeaderImagePath(){
		return mHeaderImagePath;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void setAdapter(ListAdapter adapter){
		// Blank space is measured before the adapter is attached, and a footer is added only when
		// the value is positive. adapter must be non-null because getBlankItemViewHeight calls
		// getCount on it.
		int height = getBlankItemViewHeight(adapter);
		Log.d("listzoom", "blankHeight="+height);
		if(height>0){
			addFooterView(height);
		}
		// Only a VelvanorBaseAdapter is kept for refreshAdapter; other adapters are set but never
		// refreshed here.
		if(adapter instanceof VelvanorBaseAdapter){
			mAdapter = (VelvanorBaseAdapter)adapter;
			mListView.setAdapter(mAdapter);
		}
		else{
			mListView.setAdapter(adapter);
		}
	}
	
	public void refreshAdapter(){
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The footer is inflated and added once, as a non-selectable item; later calls reuse it and
	 * only reset its contents and height.
	 */
	private void addFooterView(int viewHeight){
		if(mFooterView==null){
			mFooterView = (LinearLayout) View.inflate(
					getActivity(), R.layout.blankitem, null);
			mListView.getPullRootView().addFooterView(mFooterView,null,false);
		}
		
		LinearLayout footerView = (LinearLayout)mFooterView.findViewById(R.id.blackitem_view);
		// When a none view is set, it replaces the footer's contents at its own recorded height.
		if(mListNoneView!=null){
			footerView.removeAllViews();
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, mListNoneViewHeight);
			mListNoneView.setLayoutParams(params);
			footerView.addView(mListNoneView);
			
		}
		
		int height = viewHeight;
		
		// The footer height is the larger of the two values. A 200 px blank with a 400 px none
		// view gives 400.
		if(viewHeight<mListNoneViewHeight){
			height = mListNoneViewHeight;
		}		

		ViewGroup.LayoutParams blankItemParams = footerView.getLayoutParams();
		blankItemParams.height = height;
		blankItemParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		footerView.setLayoutParams(blankItemParams);
	}
	
	// blank item fills the screen space left below the list content
	public int getBlankItemViewHeight(ListAdapter adapter){
		// Returns free screen height below the rows. It can be negative when the content is taller
		// than the screen.
		int blankHeight = 0;
		// Rows plus one divider per item plus the extra footer. For example, 800 + 10×2 + 100 =
		// 920.
		int listViewHeight = getListViewHeightBasedOnChildren()+(adapter.getCount()+0)*mListView.getPullRootView().getDividerHeight()+mFooterViewHeight;
		// Continuing the example: 1920 − 920 − 144 title − 75 status bar − 150 player bar = 631 px
		// of blank space.
		blankHeight = mScreenHeight-listViewHeight-mTitleHeight-getReallyStatusBarHeight()-getResources().getDimensionPixelSize(R.dimen.player_bar_height);
		
		return blankHeight;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		dealTitleAlpha(view, firstVisibleItem);
		// Only runs when a subclass supplied an operation view.
		if(mTopOperationContainer.getChildCount()>0){
			dealOperationContainer(view, firstVisibleItem);
		}
		
	}
	
	/**
	 * While the header is still in view, this checks the row just below the inline operation area:
	 * child 2 when item 0 is first, child 1 when item 1 is first. The floating bar stays hidden
	 * while that row's top is at or below title + bar height. Past the second item the bar is
	 * always shown. A missing child hides the bar.
	 */
	private void dealOperationContainer(AbsListView view,int firstVisibleItem){
		if(firstVisibleItem<2){
			int itemIndex = 2;
			if(firstVisibleItem == 1){
				itemIndex = 1;
			}
			View lastView = view.getChildAt(itemIndex);
			if(lastView!=null){
				int topMargin = lastView.getTop();
				if(topMargin>=mTitleHeight+getOperationBarHeight()){
					if(mTopOperationContainer.getVisibility()!=View.GONE){
						mTopOperationContainer.setVisibility(View.GONE);
					}
				}
				else{
					if(mTopOperationContainer.getVisibility()!=View.VISIBLE){
						mTopOperationContainer.setVisibility(View.VISIBLE);
					}
				}
			}
			else{
				mTopOperationContainer.setVisibility(View.GONE);
			}
		}
		else{
			if(mTopOperationContainer.getVisibility()!=View.VISIBLE){
				mTopOperationContainer.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * With title 144 and header 600: top 600 gives alpha 0, top 372 gives 255×228/456 = 127, and a
	 * top below the title gives 255. The multiply comes before the integer divide to keep
	 * precision. A top beyond the header height, as when the header is pulled down, gives a
	 * negative value that is clamped to 0.
	 */
	private void dealTitleAlpha(AbsListView view,int firstVisibleItem){
		if (firstVisibleItem == 0) {
			View lastImageView = view.getChildAt(1);
			if(lastImageView==null){
				return;
			}
			
			int top = lastImageView.getTop();
			if (lastImageView != null && top >= mTitleHeight) {
				int alpha = 255 * (mHeaderHeight - top) / (mHeaderHeight - mTitleHeight);
				if (alpha < 0) {
					alpha = 0;
				}
				setTitleAlpha(alpha);
			} else {
				setTitleAlpha(255);
			}
		} else {
			setTitleAlpha(255);
		}
	}
	
	/**
	 * Delegates to the inherited showError, with this fragment's loading view as the target.
	 */
	protected void showError(OperationResult result) {
		showError(mLoadingView,result,-1);
	}
	
	protected void showError(OperationResult result,String msg) {
		showError(mLoadingView,result,msg);
	}
	
	protected void showError(OperationResult result,int id) {
		showError(mLoadingView,result,id);
	}
	
	/**
	 * The footer height is recorded so that a later setAdapter subtracts it when sizing the blank
	 * footer. Call this before setAdapter for it to count.
	 */
	public void addFooterView(View view,int footerViewHeight){
		mFooterViewHeight = footerViewHeight;
		mListView.getPullRootView().addFooterView(view, null, false);
		mListView.getPullRootView().setFooterDividersEnabled(true);
	}
	
	/**
	 * The header row is added as non-selectable, so taps on it are not treated as item clicks.
	 */
	public void addHeaderView(View view){
		mListView.getPullRootView().addHeaderView(view, null, false);
	}
}
