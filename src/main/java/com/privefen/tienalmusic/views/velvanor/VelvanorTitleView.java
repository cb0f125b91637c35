/*
 * A skinnable title bar: it inflates its own layout, with a back button, a title and a container
 * for right-side actions. Every clickable child carries an Integer tag, ITEM_BACK, ITEM_RIGHT or
 * one chosen by the caller, and onClick forwards that tag to one OnTitleItemClickListener. The
 * background color comes from SkinAttrFactory at construction and again in onThemeUpdate, using
 * either a color set by the caller or the default title color. In the iOS status bar mode, the bar
 * pads its top by the status bar height, and getTitleHeight adds the same amount so callers can
 * reserve room.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

public class VelvanorTitleView extends SkinLinearLayout implements View.OnClickListener{ 
	
	private TextView mTitleTV = null;
	private OnTitleItemClickListener mOnTitleItemClickListener = null;
	private LinearLayout mActionContainer = null;
	private int mColorRes = 0;
	public static final int ITEM_BACK = 9000;
	public static final int ITEM_RIGHT = 9999;
	public VelvanorTitleView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initAttributeSet(context, attrs);
	}
	
	public VelvanorTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributeSet(context, attrs);
	}

	public VelvanorTitleView(Context context) {
		super(context);
		initAttributeSet(context, null);
	}

	private void initAttributeSet(Context context, AttributeSet attrs) {
		// The layout is inflated into this view, so the lookups below find its children here.
		inflate(context, R.layout.tienaltitleview, this);
		setId(R.id.tienaltitle);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mTitleTV = (TextView) findViewById(R.id.tienaltitle_title);
		View backContainer = findViewById(R.id.tienaltitle_back_container);
		backContainer.setTag(ITEM_BACK);
		backContainer.setOnClickListener(this);
		mActionContainer = (LinearLayout) findViewById(R.id.tienaltitle_action_container);
		
		// Sets the default background at construction; onThemeUpdate applies it again later with
		// the skin source flag.
		SkinAttrFactory.applyBackgroundColor(this, R.color.style_title_color);
		if(attrs!=null){
			TypedArray a= getContext().obtainStyledAttributes(attrs,R.styleable.VelvanorTitle);
			// The right text action wins over the right image when both are set.
			String title = a.getString(R.styleable.VelvanorTitle_vt_title);
			if(title != null)
				mTitleTV.setText(title);
			
			String rightAction = a.getString(R.styleable.VelvanorTitle_vt_rightAction);
			if(rightAction != null)
				addCustomAction(rightAction, ITEM_RIGHT);
			else {
				Drawable rightActionDrawable = a.getDrawable(R.styleable.VelvanorTitle_vt_rightActionDrawable);
				if(rightActionDrawable != null)
					addCustomImageAction(rightActionDrawable, ITEM_RIGHT);
			}
			
			a.recycle();
		}
		
		//检查Ios Size模式
		if(VelvanorApplication.isIosStatusBarMode()){
			// Replaces all padding, leaving only the status bar height on top; getTitleHeight must
			// add the same height.
			this.setPadding(0, getStatusBarHeight(), 0, 0);
		}
	}
	
	private int getStatusBarHeight(){
		return Screen.getStatusBarHeight(getContext());
	}
	
	public static int getTitleHeight(Context context){
		int height = context.getResources().getDimensionPixelSize(R.dimen.tienaltitle_height);
		//检查Ios Size模式
		if(VelvanorApplication.isIosStatusBarMode()){
			// Kept in step with the top padding from the constructor, so the reported height
			// covers both the bar and the status bar.
			height = height + Screen.getStatusBarHeight(context);
		}
		return height;
	}
	
	public void setOnTitleItemClickLinstener(OnTitleItemClickListener l){
		mOnTitleItemClickListener = l;
	}
	
	public void setRightImageAction(int imageRes){
		// Clears any earlier actions first, so only this image is left; addCustomImageAction
		// instead appends.
		mActionContainer.removeAllViews();
		addCustomImageAction(imageRes, ITEM_RIGHT);
	}
	
	public void showRightAction(boolean bf){
		mActionContainer.setVisibility(bf?View.VISIBLE:View.GONE);
	}

	public VelvanorTextView setRightAction(String title){
		// Replaces every earlier action with one text action tagged ITEM_RIGHT.
		mActionContainer.removeAllViews();
		return addCustomAction(title, ITEM_RIGHT);
	}
	
	public void addCustomAction(int resid, int tag){
		addCustomAction(getContext().getString(resid), tag);
	}
	
	public void addCustomImageAction(int resid, int tag){
		ImageView iv = new ImageView(this.getContext());
		iv.setImageResource(resid);
		iv.setTag(tag);
		addCustomImageAction(iv);
	}
	
	public void addCustomImageAction(Drawable drawable, int tag){
		ImageView iv = new ImageView(this.getContext());
		iv.setImageDrawable(drawable);
		iv.setTag(tag);
		addCustomImageAction(iv);
	}
	
	private void addCustomImageAction(ImageView iv){
		int width = getResources().getDimensionPixelSize(R.dimen.tienaltitle_action_width);
		LinearLayout.LayoutParams backlp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(backlp);
	    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    iv.setOnClickListener(this);
	    iv.setBackgroundResource(R.drawable.title_style_select);
	    mActionContainer.addView(iv);
	}
	
	/**
	 * The new VelvanorTextView has no attributes, so it stays in the plain color mode and its
	 * white text is not changed by themes.
	 */
	public VelvanorTextView addCustomAction(String title, int tag){
		VelvanorTextView tv = new VelvanorTextView(this.getContext());
		LinearLayout.LayoutParams backlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(backlp);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		// This resets the label's padding extra to a quarter of the 14sp size in pixels. Because
		// setPadding below passes a top of 0, that top becomes the extra: 28px text gives 7.
		tv.setTextSize(14);
		tv.setTag(tag);
		tv.setOnClickListener(this);
		tv.setText(title);
	    tv.setBackgroundResource(R.drawable.title_style_select);
	    tv.setPadding(VelvanorApplication.getMainPadding(), 0, VelvanorApplication.getMainPadding(), 0);
	    mActionContainer.addView(tv);
	    return tv;
	}
	
	public void setTitle(String title){
		this.mTitleTV.setText(title);
	}

	public void setTitle(CharSequence title){
		this.mTitleTV.setText(title);
	}
	
	public void setTitle(int title){
		this.mTitleTV.setText(title);
	}
	
	public String getTitle(){
		return this.mTitleTV.getText().toString();
	}
	
	public interface OnTitleItemClickListener{
		public void onTitleItemClick(int itemId);
	}

	@Override
	public void onClick(View v) {
		// Unboxing the tag requires every clickable child to carry an Integer tag; all the paths
		// that add children set one.
		int tag = (Integer) v.getTag();
		if(mOnTitleItemClickListener != null)
			mOnTitleItemClickListener.onTitleItemClick(tag);
	}
	
	public void setBackgroundColorRes(int colorRes){
		mColorRes = colorRes;
		// Applies the new color at once, with SkinManager's current external-skin flag, instead of
		// waiting for a theme change.
		onThemeUpdate(SkinManager.getInstance().isExternalSkin());
	}

	@Override
	public void onThemeUpdate(boolean fromExternal) {
		// A color resource of 0 means none was set, so the default title color is used.
		if(mColorRes != 0)
			SkinAttrFactory.applyBackgroundColor(this, mColorRes, fromExternal);
		else
			SkinAttrFactory.applyBackgroundColor(this, R.color.style_title_color, fromExternal);
	}
	
	
}
