package com.privefen.tienalmusic;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.receiver.TrackChangedReceiver;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 天澜Activity基类
 */
public class VelvanorActivity extends BaseFragmentActivity implements VelvanorTitleView.OnTitleItemClickListener {
	public VelvanorTitleView mTitleView = null;
	protected Activity mActivity = null;
	private TrackChangedReceiver mTrackChangedReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first, so subclass code reached from super.onCreate can already use it.
		mActivity = this;
		// Fresco is set up before super.onCreate so any layout inflated later can use
		// VelvanorImageView.
		VelvanorImageView.initFresco(this);
		super.onCreate(savedInstanceState);
		// The translucent status bar applies only to activities on the common theme.
		if (isCommonTheme()) {
			if (VelvanorApplication.isIosStatusBarMode()) {
				//iPhone状态栏模式
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		} else {
			// The activity keeps the theme its manifest entry gives instead of the skin's theme.
			try {
				// A theme resource of 0 means the manifest gives none, and the current theme is
				// kept.
				int theme = getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
				if (theme != 0) {
					setTheme(theme);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Whether the activity uses the app's common (skin) theme and status bar; an activity with a
	 * theme of its own, such as a dialog, returns false.
	 */
	public boolean isCommonTheme() {
		// Subclasses with a theme of their own override this to return false.
		return true;
	}

	/**
	 * 初始化标题
	 */
	protected void initTitle(String titleResStr, boolean showSearchBtn) {
		initTitle();
		// After initTitle returns, mTitleView is always set, since initTitle throws otherwise.
		if (mTitleView != null) {
			mTitleView.setTitle(titleResStr);
		}
	}

	protected void initTitle() {
		// The layout must contain R.id.tienaltitle as a VelvanorTitleView.
		final View view = findViewById(R.id.tienaltitle);
		// A missing view is null, which also fails the instanceof test and leads to the exception.
		if (view instanceof VelvanorTitleView) {
			mTitleView = (VelvanorTitleView) view;
			mTitleView.setOnTitleItemClickLinstener(this);
		} else {
			// Thrown on the first call, so a layout without the title view fails as soon as the
			// screen opens.
			throw new RuntimeException("TitleFragment titleview must use VelvanorTitleView");
		}
	}

	protected void initTitleWithColorRes(int colorResId) {
		initTitle();
		if (mTitleView != null) {
			mTitleView.setBackgroundColorRes(colorResId);
		}
	}

	@Override
	public void onTitleItemClick(int id) {
		// Any other item id is ignored.
		if (id == VelvanorTitleView.ITEM_BACK) {
			onTitleBackClick();
		} else if (id == VelvanorTitleView.ITEM_RIGHT) {
			onTitleRightClick();
		}
	}

	/**
	 * 标题返回按钮点击事件
	 */
	public void onTitleBackClick() {
		finish();
	}

	/**
	 * Does nothing by default. Subclasses with a right-hand title item override it.
	 */
	public void onTitleRightClick() {

	}

	/**
	 * Opens the VIP order page, or the login page when no user is logged in.
	 */
	protected void openVipIfLogin() {
		// An empty USERID means nobody is logged in.
		if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, VipOrderActivity.class));
		}
	}

	public void velvanorToast(String msgstr) {
		VelvanorToast.makeText(VelvanorActivity.this, msgstr);
	}

	public void velvanorToast(int resId) {
		VelvanorToast.makeText(VelvanorActivity.this, resId);
	}

	protected void showError(LoadingView loadingView, OperationResult opResult) {
		showError(loadingView, opResult, -1);
	}

	/**
	 * A non-empty server error message takes priority over the given tip, for both the loading
	 * view and the toast.
	 */
	protected void showError(LoadingView loadingView, OperationResult opResult, String tip) {
		// Nothing is shown once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		// An empty server message does not replace the tip.
		if (opResult != null && opResult.error != null && !TextUtils.isEmpty(opResult.error.msg)) {
			tip = opResult.error.msg;
		}
		if (loadingView != null) {
			loadingView.showFailureFace(tip);
			loadingView.setVisibility(View.VISIBLE);
		}
		velvanorToast(tip);
	}

	/**
	 * A tipId of -1 selects the generic data_get_error text.
	 */
	protected void showError(LoadingView loadingView, OperationResult opResult, int tipId) {
		// -1 is mapped to a real resource before getString, which would otherwise be given an id
		// that is not a resource.
		showError(loadingView, opResult, getString(tipId != -1 ? tipId : R.string.data_get_error));
	}

	/**
	 * The handler gets message msg whenever the player changes track; the receiver is dropped in
	 * onDestroy.
	 */
	protected void registerTrackChangedReceiver(WeakHandler handler, int msg) {
		// Any earlier receiver is dropped first, so calling this twice never leaves two
		// registered.
		unregisterTrackChangedReceiver();
		mTrackChangedReceiver = new TrackChangedReceiver(handler, msg);
		IntentFilter filter = new IntentFilter();
		// Only this action reaches the receiver.
		filter.addAction("com.privefen.tienalmusic.service.trackchanged");
		registerReceiver(mTrackChangedReceiver, filter);
	}

	private void unregisterTrackChangedReceiver() {
		if (mTrackChangedReceiver != null) {
			unregisterReceiver(mTrackChangedReceiver);
			mTrackChangedReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before super.onDestroy, while the activity can still unregister
		// it.
		unregisterTrackChangedReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The page end is sent before the session pause, mirroring the order in onResume.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The page start is sent before the session resume; onPause sends the matching pair in
		// reverse.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
