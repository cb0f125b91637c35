/*
 * Builds the same pull-to-zoom scroll screen as the tabbed variant, but with a single LinearLayout
 * content container in place of the tab strip and pager. onFirstActivityCreated inflates the
 * header, zoom and content views and hands them to the scroll view. It sizes the title shadow and
 * fills the header-bottom, top and content containers from the subclass getters. Only then does it
 * call onBaseFragmentLoad, so those getters run before the hook and cannot rely on state the hook
 * sets up.
 */
package com.privefen.tienalmusic.fragments.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.pulltozoomview.PullToZoomScrollView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public abstract class BaseScrollZoomFragment extends TitleFragment {
	private PullToZoomScrollView mScrollView;
	private int mHeaderHeight = 0;
	private RelativeLayout mScrollTopContainer = null;
	private RelativeLayout mHeaderContainer = null;
	private LinearLayout mContentContainer = null;
	private VelvanorImageView mHeaderImageView = null;
	private int mScreenHeight = 0;
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// The title starts fully transparent (alpha 0).
		setTitleAlpha(0);
		// 滚动
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenHeight = displayMetrics.heightPixels;
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		// Looked up on the activity, so the root layout must already be attached.
		mScrollView = (PullToZoomScrollView)getActivity().findViewById(R.id.scroll_view);
		View headView = View.inflate(getActivity(), R.layout.list_head_view, null);
		View zoomView = View.inflate(getActivity(), R.layout.list_head_zoom_view, null);
		// The content container is kept in a field because setContentView later clears and refills
		// it.
		mContentContainer = (LinearLayout)View.inflate(getActivity(), R.layout.scroll_content_view, null);
		mHeaderImageView = (VelvanorImageView)zoomView.findViewById(R.id.imageView);
		mScrollView.setHeaderView(headView);
		mScrollView.setZoomView(zoomView);
		mScrollView.setScrollContentView(mContentContainer);
        mScrollView.setTitleDrawableAndHeight(getTitleBackgroundDrawable(), getTitleHeight());
        // The header height comes from the header_height dimension.
        mScrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mHeaderContainer = (RelativeLayout)getActivity().findViewById(R.id.list_headerview_container);
        // Both containers come from the activity's layout; they stay null, and the matching
        // setters do nothing, if the ids are absent.
        mScrollTopContainer = (RelativeLayout)getActivity().findViewById(R.id.scroll_content_top_container); 
		// h设置shadow view
		View shadowView = getRootView().findViewById(R.id.scrollzoom_title_shadow_view);
		RelativeLayout.LayoutParams shadowParam = (RelativeLayout.LayoutParams)shadowView.getLayoutParams();
		// Shadow height is the title plus the status bar, e.g. 144 + 72 = 216 px.
		shadowParam.height = getTitleHeight() + Screen.getStatusBarHeight(getActivity());
		shadowView.setLayoutParams(shadowParam);
		setHeaderBottomView(null);
		setTopContainerView(null);
		// Passing null makes each setter fall back to its abstract getter.
		setContentView(null);
		// Runs after the containers are filled; this order is the reverse of the tabbed variant.
		onBaseFragmentLoad(savedInstanceState);
	}
	protected abstract void onBaseFragmentLoad(Bundle savedInstanceState);
	@Override
	protected int getRootViewLayout() {
		return R.layout.zoom_base_scroll;
	}
	public void setHeaderImagePath(String headerPath) {
		// The null check makes calls before setup a no-op.
		if(mHeaderImageView != null) {
			mHeaderImageView.setImagePath(headerPath);
		}
	}
	/**
	 * Clears the container before adding, so repeated calls replace the view; a null argument uses
	 * getHeaderBottomView, and a null result hides the container.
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
	 * Same replace-or-hide rule, with the view filling the top container in both directions.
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
	/**
	 * Fills the scroll content container rather than the activity's content; null falls back to
	 * getScrollContentView, and a null result hides the container.
	 */
	protected void setContentView(View contentView) {
		if(mContentContainer != null) {
			mContentContainer.removeAllViews();
			if(contentView == null)
				contentView = getScrollContentView();
			if(contentView != null) {
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
				mContentContainer.addView(contentView, layoutParam);
				mContentContainer.setVisibility(View.VISIBLE);
			} else {
				mContentContainer.setVisibility(View.GONE);
			}
		}
	}
	protected int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
		// when it is not found, and the result then stays 0.
		int resourceId =getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}
	protected abstract View getScrollTopView();
	protected abstract View getHeaderBottomView();
	protected abstract View getScrollContentView();
}
