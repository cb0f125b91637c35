/*
 * Builds a pull-to-zoom screen whose scroll view holds a fixed-height header, a zoomable header
 * image and a tabbed content area in which a ViewPager sits below a sliding tab strip.
 * onFirstActivityCreated finds or inflates the views, sizes the pager to the height left on
 * screen, sizes the title shadow, and then calls the subclass hook onBaseFragmentLoad. Only after
 * that hook does it fill the header-bottom and top containers from the subclass getters.
 * Subclasses then call setAdapter, setCurrPullScrollListView and setHeaderImagePath.
 * setCurrentItem, getCurrentItem and setHeaderImagePath use fields assigned in
 * onFirstActivityCreated, so that method must have run first. The title's right action calls
 * share.
 */
package com.privefen.tienalmusic.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.pulltozoomview.PullScrollListView;
import com.privefen.tienalmusic.pulltozoomview.PullToZoomScrollView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public abstract class BaseScrollTabZoomFragment extends TitleFragment {
	private PullToZoomScrollView mScrollView;
	private int mHeaderHeight = 0;
	private RelativeLayout mScrollTopContainer = null;
	private RelativeLayout mHeaderContainer = null;
	private VelvanorImageView mHeaderImageView = null;
	private int mScreenHeight = 0;
	private LoadingView mLoadingView = null;
	private PagerSlidingTabStrip mPagerSlidingTabStrip = null;
	private ViewPager mViewPager = null;
	private String mHeaderPath = null;
	
	/**
	 * Passes the pager's id R.id.scroll_pager as the container id, so the tag names match the
	 * pages hosted by this fragment's ViewPager.
	 */
	protected static String makeFragmentName(long viewId) {
		return makeFragmentName(R.id.scroll_pager, viewId);
	}
	public void setCurrentItem(int index) {
		mViewPager.setCurrentItem(index);
	}
	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// The title starts fully transparent (alpha 0).
		setTitleAlpha(0);
		getVelvanorTitleView().setRightImageAction(R.drawable.ic_title_share);		
		// 滚动
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Screen height in pixels; getContentHeight reads it, so it must be set before the pager
		// is sized below.
		mScreenHeight = displayMetrics.heightPixels;
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		// Looked up on the activity rather than on an inflated view, so the root layout must
		// already be attached when this runs.
		mScrollView = (PullToZoomScrollView)getActivity().findViewById(R.id.scroll_view);
		View headView = View.inflate(getActivity(), R.layout.list_head_view, null);
		View zoomView = View.inflate(getActivity(), R.layout.list_head_zoom_view, null);
		View contentView = View.inflate(getActivity(), R.layout.scroll_tab_content_view, null);		
		// The header image lives in the zoom view; setHeaderImagePath loads into it.
		mHeaderImageView = (VelvanorImageView)zoomView.findViewById(R.id.imageView);		
		mScrollView.setHeaderView(headView);
		mScrollView.setZoomView(zoomView);
		mScrollView.setScrollContentView(contentView);
        mScrollView.setTitleDrawableAndHeight(getTitleBackgroundDrawable(),  getTitleHeight());
        // The header is fixed to the header_height dimension.
        mScrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Both containers come from the activity's layout; the setHeaderBottomView and
        // setTopContainerView calls at the end fill them.
        mHeaderContainer = (RelativeLayout)getActivity().findViewById(R.id.list_headerview_container);
        mScrollTopContainer = (RelativeLayout)getActivity().findViewById(R.id.scroll_content_top_container);   
        mPagerSlidingTabStrip = (PagerSlidingTabStrip)contentView.findViewById(R.id.scroll_tabs);
        mPagerSlidingTabStrip.setShouldExpand(true);
       
        mViewPager = (ViewPager)contentView.findViewById(R.id.scroll_pager);           
        // Reuses the pager's existing layout params and overrides only the width and height, so
        // the pager gets a fixed height instead of measuring its own content.
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams(); 
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = getContentHeight();           
        mViewPager.setLayoutParams(layoutParams);
        mLoadingView = (LoadingView)getActivity().findViewById(R.id.scrollzoom_loadingview);
        // Hidden at start; showFailText later puts a failure face on it.
        mLoadingView.setVisibility(View.GONE);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {		            
			@Override
			public void onClick(View v) {
			
			}
		});   
		// h设置shadow view
		View shadowView = getRootView().findViewById(R.id.scrollzoom_title_shadow_view);
		RelativeLayout.LayoutParams shadowParam = (RelativeLayout.LayoutParams)shadowView.getLayoutParams();
		// Shadow covers the title and the status bar together, e.g. a 144 px title plus a 72 px
		// status bar gives 216 px.
		shadowParam.height = getTitleHeight() + Screen.getStatusBarHeight(getActivity());
		shadowView.setLayoutParams(shadowParam);
		// The subclass hook runs before the containers are filled, so getHeaderBottomView and
		// getScrollTopView can use any state it sets up.
		onBaseFragmentLoad(savedInstanceState); 
		// Passing null makes each setter fall back to the subclass getter.
		setHeaderBottomView(null);
		setTopContainerView(null);
		mScrollView.setHeaderScrollRate(0.0f);
	}	
	/**
	 * Does nothing if the loading view is not set up yet; with showRefresh false it clears the
	 * click listener, so the failure face does not respond to clicks.
	 */
	public void  showFailText(String failText, boolean showRefresh) {
		if(mLoadingView != null) {
			mLoadingView.showFailureFace(failText);
			if(!showRefresh)
				mLoadingView.setOnFailureFaceClickListener(null);
		}
	}
	@Override
	public void onTitleRightClick() {
		share();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	
	}
	protected abstract void onBaseFragmentLoad(Bundle savedInstanceState);
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	public abstract void share();
	@Override
	protected int getRootViewLayout() {
		return R.layout.zoom_base_scroll;
	}
	/**
	 * Height left for the pager after the status bar, title, player bar and tab strip, e.g. 1920 -
	 * 72 - 144 - 150 - 120 = 1434 px; mScreenHeight must already be set.
	 */
	protected int getContentHeight() {		
		int statusBarHeight = getReallyStatusBarHeight();
		return mScreenHeight - statusBarHeight - getTitleHeight() - getResources().getDimensionPixelSize(R.dimen.player_bar_height) -
			getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_height);
	}
	/**
	 * Resets the list's top state before the scroll view starts tracking it; a null list, or a
	 * call before setup, does nothing.
	 */
	public void setCurrPullScrollListView(PullScrollListView pullScrollListView) {
		if(mScrollView != null && pullScrollListView != null) {
			pullScrollListView.resetTopState();
			mScrollView.setPullScrollListView(pullScrollListView);
		}
	}
	public void setAdapter(FragmentPagerAdapter fragmentAdapter) {
		if(fragmentAdapter != null && mViewPager != null) {
			// An offscreen limit equal to the page count keeps every page alive, e.g. 3 pages
			// gives a limit of 3; the tab strip is bound only after the adapter, so it can read
			// the pages.
			mViewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
			mViewPager.setAdapter(fragmentAdapter);
			mPagerSlidingTabStrip.setViewPager(mViewPager);
		}
	}
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if(mPagerSlidingTabStrip != null) {
			mPagerSlidingTabStrip.setOnPageChangeListener(listener);
		}
	}
	/**
	 * Keeps the path for getHeaderImagePath and loads it at the track-list detail size.
	 */
	public void setHeaderImagePath(String headerPath) {
		mHeaderPath = headerPath;
		mHeaderImageView.setImagePathAndSize(mHeaderPath, VelvanorImageView.trackListDetailSize);
	}	
	public String getHeaderImagePath() {
		return mHeaderPath;
	}
	/**
	 * Clears the container first, so repeated calls replace the view rather than stacking views; a
	 * null argument falls back to getHeaderBottomView, and if that is also null the container is
	 * hidden.
	 */
	protected void setHeaderBottomView(View bottomView) {
		if(mHeaderContainer != null) {
			mHeaderContainer.removeAllViews();
			if(bottomView == null)
				bottomView = getHeaderBottomView();
			if(bottomView != null) {
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
				mHeaderContainer.addView(bottomView, layoutParam);
				mHeaderContainer.setVisibility(View.VISIBLE);
			} else {
				mHeaderContainer.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Same replace-or-hide rule as setHeaderBottomView, but the view fills the top container in
	 * both directions.
	 */
	protected void setTopContainerView(View topView) {
		if(mScrollTopContainer != null) {
			mScrollTopContainer.removeAllViews();
			if(topView == null)
				topView = getScrollTopView();
			if(topView != null) {
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
				mScrollTopContainer.addView(topView,  layoutParam);
				mScrollTopContainer.setVisibility(View.VISIBLE);
			} else {
				mScrollTopContainer.setVisibility(View.GONE);
			}
		}
	}
	protected abstract View getScrollTopView();
	protected abstract View getHeaderBottomView();
}
