/*
 * Base activity for fragment screens. onCreate sets up Fresco and, in iOS status-bar mode, a
 * translucent status bar. The shared title bar routes back and right clicks to hooks that
 * subclasses can override. Page start and end are reported to Umeng analytics on resume and pause,
 * and two helpers show toasts by string or resource id.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 天澜FragmentActivity基类
 */
public class VelvanorFragmentActivity extends BaseFragmentActivity implements VelvanorTitleView.OnTitleItemClickListener {
	/**
	 * Set by initTitle; stays null until a subclass calls one of the initTitle variants.
	 */
	public VelvanorTitleView mTitleView = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Fresco is set up before super.onCreate so any layout inflated later, including by the
		// skin base class, can already use VelvanorImageView.
		VelvanorImageView.initFresco(this);
		super.onCreate(savedInstanceState);
        if (VelvanorApplication.isIosStatusBarMode()) {
            //iPhone状态栏模式
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    
    /**
     * 初始化标题
     */
    protected void initTitle(String titleResStr, boolean showSearchBtn) {
    	// Runs the shared title setup first, so the text is set on the view found there.
    	initTitle();
    	if (mTitleView != null) {
    		mTitleView.setTitle(titleResStr);
    	}
    }
    
    protected void initTitle() {
    	// Every subclass layout must contain R.id.tienaltitle as a VelvanorTitleView; anything else,
    	// or a missing view, throws at startup.
    	final View view = findViewById(R.id.tienaltitle);
    	if(view instanceof VelvanorTitleView){
    		mTitleView = (VelvanorTitleView)view;
    		mTitleView.setOnTitleItemClickLinstener(this);
    	}
    	else{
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
    	// Back defaults to finish(); the right item does nothing unless a subclass overrides
    	// onTitleRightClick.
    	if (id == VelvanorTitleView.ITEM_BACK) {
    		onTitleBackClick();
    	}
		else if(id == VelvanorTitleView.ITEM_RIGHT){
			onTitleRightClick();
		}
    }
    
    /**
     * 标题返回按钮点击事件
     */
    public void onTitleBackClick() {
    	finish();
    }
    
    public void onTitleRightClick() {
    	
    }
    
    /**
     * Builds the tag format that a view-pager fragment adapter gives its fragments; e.g. view id 5
     * and index 2 give android:switcher:5:2.
     */
    protected static String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }
    
	public void velvanorToast(String msgstr) {
    	VelvanorToast.makeText(VelvanorFragmentActivity.this, msgstr);
    }
    
    public void velvanorToast(int resId) {
    	VelvanorToast.makeText(VelvanorFragmentActivity.this, resId);
    }

	@Override
	protected void onPause() {
		// Page end is recorded before super.onPause and page start before super.onResume, with the
		// concrete subclass's class name as the page name.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
