/*
 * Base class for fragments that have a title bar. initRootView finds the VelvanorTitleView in the
 * layout, registers this fragment as its click listener and caches its background drawable, which
 * setTitleAlpha then fades. Clicks arrive in onTitleItemClick and go to the back, right or custom
 * hook; back pops the fragment back stack by default. When isCustomTitle returns true, no title
 * view is stored, so the title setters do nothing and getTitle returns an empty string.
 */
package com.privefen.tienalmusic.fragments.base;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;

public abstract class TitleFragment extends VelvanorFragment implements VelvanorTitleView.OnTitleItemClickListener {

	private VelvanorTitleView mTitleView = null;
	/**
	 * Cached title background that setTitleAlpha changes. It is read again after
	 * setTitleBackgroundColorRes so the alpha goes to the drawable currently shown.
	 */
	private Drawable mTitleBackgroundDrawable = null;

	public VelvanorTitleView getVelvanorTitleView() {
		return mTitleView;
	}

	public void onTitleBackClick() {
		getFragmentManager().popBackStack();
	}

	public void onTitleRightClick() {
	}

	public void onTitleCustom(int tag) {
	}

	public void showTitleBar(boolean show) {
		if (mTitleView != null) {
			mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void initRootView(View rootView) {
		super.initRootView(rootView);

		// Unless isCustomTitle() returns true, the layout must contain R.id.tienaltitle as a
		// VelvanorTitleView, or this throws while the view is being created.
		if (!isCustomTitle()) {
			View titleView = rootView.findViewById(R.id.tienaltitle);
			if (titleView instanceof VelvanorTitleView) {
				mTitleView = (VelvanorTitleView) titleView;
				mTitleView.setOnTitleItemClickLinstener(this);
				mTitleBackgroundDrawable = mTitleView.getBackground();
			} else {
				throw new RuntimeException("TitleFragment titleview must use VelvanorTitleView");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTitleView != null) {
			// Drops the listener so the title view no longer calls back into a destroyed fragment.
			mTitleView.setOnTitleItemClickLinstener(null);
		}
	}

	public void setTitleBackgroundColorRes(int colorResId) {
		if (mTitleView != null) {
			mTitleView.setBackgroundColorRes(colorResId);
			mTitleBackgroundDrawable = mTitleView.getBackground();
		}
	}

	public void setTitle(String title) {
		if (mTitleView != null) {
			mTitleView.setTitle(title);
		}
	}

	public void setTitle(int resId) {
		setTitle(getString(resId));
	}

	public String getTitle() {
		if (mTitleView != null) {
			return mTitleView.getTitle();
		}
		// Returned when there is no title view, such as with a custom title.
		return "";
	}

	@Override
	public void onTitleItemClick(int tag) {
		// ITEM_BACK: 返回, ITEM_RIGHT: 右侧按钮
		if (tag == VelvanorTitleView.ITEM_BACK) {
			onTitleBackClick();
		} else if (tag == VelvanorTitleView.ITEM_RIGHT) {
			onTitleRightClick();
		} else {
			onTitleCustom(tag);
		}
	}

	/**
	 * Only the background drawable fades; the title text keeps its opacity. It does nothing until
	 * initRootView has cached a drawable.
	 */
	public void setTitleAlpha(int alpha) {// 0,255
		if (mTitleBackgroundDrawable != null) {
			mTitleBackgroundDrawable.setAlpha(alpha);
		}
	}

	public Drawable getTitleBackgroundDrawable() {
		return mTitleBackgroundDrawable;
	}

	protected int getReallyStatusBarHeight() {
		// Returns 0 when isIosStatusBarMode is on; otherwise returns the real status bar height
		// for the host activity.
		if (VelvanorApplication.isIosStatusBarMode()) {
			return 0;
		} else {
			return Screen.getStatusBarHeight(getActivity());
		}
	}

	public int getTitleHeight() {
		return VelvanorTitleView.getTitleHeight(getActivity());

	}

	/**
	 * Subclasses return true to supply their own title layout. R.id.tienaltitle is then not
	 * required.
	 */
	protected boolean isCustomTitle() {
		return false;
	}
}
