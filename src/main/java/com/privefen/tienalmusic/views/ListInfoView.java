/*
 * Info panel for a list, inflated from list_infoview, showing an optional title, an intro text and
 * an optional tag. The title and the tag container start hidden. setTagText reveals the tag, while
 * setTitle only sets the text.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.views.TextInfoItemView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class ListInfoView  extends FrameLayout{

	private LinearLayout mContainer;
	private View mTagContainer = null;
	private VelvanorTextView mTitleTextView = null;
	private TextInfoItemView mInfoTextView = null;
	private VelvanorTextView mTagTextView = null;
	
	public ListInfoView(Context context) {
		super(context);
		init(context);
	}
	
	public ListInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ListInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		inflate(context, R.layout.list_infoview, this);
		
		mTagContainer = findViewById(R.id.list_info_tag_container);
		mTitleTextView = (VelvanorTextView) findViewById(R.id.list_info_title_tv);
		mInfoTextView = (TextInfoItemView)findViewById(R.id.list_info_text);
		mTagTextView = (VelvanorTextView) findViewById(R.id.list_info_tag_tv);
		mContainer =(LinearLayout) findViewById(R.id.container_listInfo);
		
		// Stays hidden until setTagText gets a non-null value; this class never hides it again.
		mTagContainer.setVisibility(GONE);
		// setTitle changes only the text, so visibility stays GONE here.
		mTitleTextView.setVisibility(GONE);
	}
	
	public void setTitle(String title){
		// A null title keeps the previous text.
		if(title!=null){
			mTitleTextView.setText(title);
		}
	}
	
	public void setInfoText(String infoText) {
		if (!TextUtils.isEmpty(infoText)) {
			mInfoTextView.setText(infoText);
		} else {
			// Null or empty text shows the no_intro string instead of a blank.
			mInfoTextView.setText(getContext().getString(R.string.no_intro));
		}
	}
	
	public void setTagText(String tagText) {
		if (tagText != null) {
			mTagContainer.setVisibility(VISIBLE);
			mTagTextView.setText(tagText);
		}
	}
	
	/**
	 * Takes a resource id and applies it to the inner container, not to this frame.
	 */
	public void setBackground(int resId) {
		mContainer.setBackgroundResource(resId);
	}
	
	public void setTextColor(int textColor){
		mInfoTextView.setTextColor(textColor);
	}
}
