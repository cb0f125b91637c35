/*
 * Switches between three overlaid states inside an inflated layout: a spinning loading indicator,
 * a failure panel with an icon and text, or a plain hint text. Each public show or hide method
 * sets the visibility of the failure panel and the hint text, and most also call showProgressBar
 * to start or stop the rotation, so callers only pick a state. The view is in the loading state as
 * soon as it is created from XML.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

public class LoadingView extends LinearLayout {
	
	private LinearLayout mLoadingLL = null;
	private TextView mLoadingTV = null;
	private TextView mHintTV = null;
	private LinearLayout mFailureLL = null;
	private TextView mFailureTV = null;
	private ImageView mFailureIV = null;
	private ImageView mProgressBarIV = null;
	
	
	/**
	 * Only the XML inflation constructor is provided, so the view is built from a layout.
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.loadingview, this);
		mLoadingTV = (TextView) findViewById(R.id.loading_tv);
		mLoadingLL = (LinearLayout) findViewById(R.id.loading_ll);
		mProgressBarIV = (ImageView) findViewById(R.id.loading_pb_iv);
		
		mFailureTV = (TextView) findViewById(R.id.failure_tv);
		mFailureLL = (LinearLayout) findViewById(R.id.failure_ll);
		mFailureIV = (ImageView) findViewById(R.id.image_failure);
		// The failure panel and the hint start hidden, so only the loading indicator shows at
		// first.
		mFailureLL.setVisibility(View.GONE);
		mHintTV = (TextView) findViewById(R.id.loading_hint_tv);
		mHintTV.setVisibility(View.GONE);
		
		
		showProgressBar(true);
		
		
	}
	
	/**
	 * Stopping hides the loading block with INVISIBLE rather than GONE, so it still takes up its
	 * space in the layout.
	 */
	private void showProgressBar(boolean isStart) {
		if (null != mProgressBarIV) {
			if (isStart) {
				Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.loadmore_refresh);
				mProgressBarIV.startAnimation(rotation);
			}else {
				mProgressBarIV.clearAnimation();
			}
			mLoadingLL.setVisibility(isStart ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public void setTextColor(int color) {
		mFailureTV.setTextColor(color);
		mLoadingTV.setTextColor(color);
	}
	
	private void setLoadingText(String text){
		mLoadingTV.setText(text);
	}

	private void setFailureText(String text){
		mFailureTV.setText(text);
	}
	
	public void showLoading(){
		setVisibility(View.VISIBLE);
		
		mFailureLL.setVisibility(View.GONE);
		mHintTV.setVisibility(View.GONE);
		showProgressBar(true);
	}
	
	/**
	 * Keeps the current failure icon; the icon and text overload changes it.
	 */
	public void showFailureFace(String text){
		mFailureTV.setText(text);
		
		mFailureLL.setVisibility(View.VISIBLE);
		mHintTV.setVisibility(View.GONE);
		
		showProgressBar(false);
	}
	/**
	 * Works like showFailureFace with the try-again string and keeps the current icon.
	 */
	public void showTryAgain(){
		mFailureTV.setText(R.string.error_try_again);
		
		mFailureLL.setVisibility(View.VISIBLE);
		mHintTV.setVisibility(View.GONE);
		
		showProgressBar(false);
	}

	public void showFailureFace(int resId){
		showFailureFace(getContext().getString(resId));
	}
	public void showFailureFace(int iconResId, String text){
		showProgressBar(false);
		
		mFailureLL.setVisibility(View.VISIBLE);
		
		mFailureIV.setImageResource(iconResId);
		mFailureTV.setText(text);
		mHintTV.setVisibility(View.GONE);
	}

	public void showHintText(String text){
		showProgressBar(false);
		
		mFailureLL.setVisibility(View.GONE);
		
		mHintTV.setVisibility(View.VISIBLE);
		mHintTV.setText(text);
	}
	public void showNoDataHint(){
		showHintText(getContext().getString(R.string.search_no_data));
	}
	
	/**
	 * Leaves the failure panel alone, so a failure face that is showing stays visible.
	 */
	public void hideLoading(){
		showProgressBar(false);
		mHintTV.setVisibility(View.GONE);
	}
	/**
	 * Leaves the progress animation as it is, so a running loading indicator keeps spinning.
	 */
	public void hideFailureFace(){
		mFailureLL.setVisibility(View.GONE);
		mHintTV.setVisibility(View.GONE);
	}

	/**
	 * 只有在失败页才响应
	 * @param listener
	 */
	public void setOnFailureFaceClickListener(View.OnClickListener listener) {
		mFailureLL.setOnClickListener(listener);
	}
	
}
