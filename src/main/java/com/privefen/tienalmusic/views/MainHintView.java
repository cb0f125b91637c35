/*
 * Hint row that inflates an icon, a text, a button container and a more button, then applies any
 * VelvanorHint XML attributes for text colour, size and content, icon margin, icon drawable and
 * left padding. Callers can then change the text, add buttons, toggle the more button and the top
 * divider, adjust the content bar padding and attach a data object. Button listeners receive the
 * MainHintView itself, so they can read that object back through getData.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.velvanor.skin.util.SkinAttrFactory;

/**
 * A hint row with an icon, a text, optional extra buttons and a "more" button. It is styled from
 * VelvanorHint attributes.
 */
public class MainHintView extends LinearLayout{
	
	private TextView mTextView = null;
	private LinearLayout mBtnContainer = null;
	private ImageView mImageView = null;
 	private View mMoreButton = null;
	private View mRootView = null;
	private Object mData = null;

	public MainHintView(Context context) {
		super(context);
		init(null);
	}

	public MainHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MainHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
	    // The later setGravity call replaces this gravity with CENTER_VERTICAL.
	    setOrientation(LinearLayout.VERTICAL);
	    setGravity(Gravity.CENTER_HORIZONTAL);
	    
		mRootView = inflate(getContext(), R.layout.mainhintview, this);
		mTextView = (TextView) findViewById(R.id.mainhintitem_tv);
		mBtnContainer = (LinearLayout) findViewById(R.id.mainhintitem_btn_container);
		mImageView = (ImageView) findViewById(R.id.mainhintitem_iv);
		
		// Stays -1 when there are no attributes or vh_leftSize is absent, and in that case the
		// left padding is left unchanged.
		int leftSize = -1;
	    if (null != attrs) {  
	    	TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VelvanorHint);
	    	int textColor = ta.getColor(R.styleable.VelvanorHint_vh_textColor, Color.WHITE);
	    	// White is the default, so a colour equal to white keeps the layout's own text colour.
	    	if (textColor != Color.WHITE) {
	    		mTextView.setTextColor(textColor);
	    	}
	    	// The size is read in pixels, applied only if positive, and set with pixel units so it
	    	// is not scaled a second time.
	    	int textSize = ta.getDimensionPixelSize(R.styleable.VelvanorHint_vh_textSize, 0);
	    	if (textSize > 0) {
	    		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    	}
	    	leftSize = ta.getDimensionPixelSize(R.styleable.VelvanorHint_vh_leftSize, -1);
	    	
	    	String text = ta.getString(R.styleable.VelvanorHint_vh_text);
	    	if (text != null) {
	    		mTextView.setText(text);
	    	}
	    	// Only a positive value sets the icon's right margin; the cast needs the icon to sit
	    	// inside a LinearLayout.
	    	int imageRight = ta.getDimensionPixelSize(R.styleable.VelvanorHint_vh_imageRight, -1);
	    	if (imageRight > 0) {
	    		LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
	    		params.rightMargin = imageRight;
	    		mImageView.setLayoutParams(params);
	    	}
	    	Drawable drawable = ta.getDrawable(R.styleable.VelvanorHint_vh_drawable);
	    	if (drawable != null) {
	    		mImageView.setImageDrawable(drawable);
	    	} else {
	    		// Falls back to ic_hint when attributes exist but name no drawable; without
	    		// attributes the layout's own icon stays.
	    		mImageView.setImageResource(R.drawable.ic_hint);
	    	}
	    	
	    	// Returns the TypedArray to the system, so it must not be read after this.
	    	ta.recycle();
	    }
	    
		mMoreButton = findViewById(R.id.mainhintitem_more_btn);
		// The more button stays hidden until showMoreButton is called.
		mMoreButton.setVisibility(View.GONE);
		if (leftSize != -1) {
			setChildPaddingLeft(leftSize);
		}
	    setGravity(Gravity.CENTER_VERTICAL);
	    
	    
	}
	public void showTopDivider(boolean isShow) {
		findViewById(R.id.mainhintitem_top_divider).setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	/**
	 * Each padding setter changes one side of the content bar and keeps the other three.
	 */
	public void setChildPaddingLeft(int left) {
		View rl = findViewById(R.id.mainhintitem_content_bar);
		rl.setPadding(left, rl.getPaddingTop(), rl.getPaddingRight(), rl.getPaddingBottom());
	}
	public void setChildPaddingTop(int top) {
        View rl = findViewById(R.id.mainhintitem_content_bar);
        rl.setPadding(rl.getPaddingLeft(), top, rl.getPaddingRight(), rl.getPaddingBottom());
    }
	public void setChildPaddingBottom(int bottom) {
        View rl = findViewById(R.id.mainhintitem_content_bar);
        rl.setPadding(rl.getPaddingLeft(), rl.getPaddingTop(), rl.getPaddingRight(), bottom);
    }
	public void setHintText(String text) {
		mTextView.setText(text);
	}

	public void setHintText(CharSequence text) {
		mTextView.setText(text);
	}
	
	public String getHintText() {
		return mTextView.getText().toString();
	}

	/**
	 * The wrapped listener is called with this MainHintView rather than the clicked button, so one
	 * listener can serve several rows.
	 */
	public void addButton(View button, final OnClickListener listener) {
		mBtnContainer.addView(button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(MainHintView.this);
				
			}
		});
	}

	public void showMoreButton(boolean isShow, final OnClickListener listener) {
		mMoreButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		// Without a listener the button is made non-clickable, so a listener set earlier no longer
		// fires.
		if (listener != null) {
			mMoreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(MainHintView.this);
				}
			});
		} else {
			mMoreButton.setClickable(false);
		}
				
	}

	/**
	 * This overload makes the button visible every time and handles the listener the same way as
	 * the two-argument overload.
	 */
	public void showMoreButton(int imgResId, String text, final OnClickListener listener) {
		mMoreButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			mMoreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(MainHintView.this);
				}
			});
		} else {
			mMoreButton.setClickable(false);
		}
	}
	
	/**
	 * The stored object can be read back from the view that button listeners receive.
	 */
	public void setData(Object data) {
		mData = data;
	}
	
	public Object getData() {
		return mData;
	}

	public void setContentBarBackgroundColor(int resId) {
		View rl = findViewById(R.id.mainhintitem_content_bar);
		// Hands the id to the skin library instead of setting the background directly.
		SkinAttrFactory.applyBackgroundColor(rl, resId);
	}
}
