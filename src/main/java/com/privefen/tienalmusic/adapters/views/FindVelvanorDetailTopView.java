/*
 * Header for a category detail list, showing the category icon, name, intro and creator count. It
 * also offers newest and hottest sort buttons, a category bar and a create button. Each click
 * becomes one of the ACTION_ codes and is sent to the single OnDataClickListener, with this view
 * as the source and null data. setVelvanorTypeItem should run before the select methods so the
 * chosen sort button is tinted in the category colour; otherwise they use the skin focus colour.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.VelvanorTypeItem;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;

public class FindVelvanorDetailTopView extends FrameLayout implements View.OnClickListener {
	/**
	 * These codes are passed as the second argument of onDataClick to tell the listener which
	 * control was pressed.
	 */
	public static final int ACTION_TYPE = 0;
	public static final int ACTION_NEWEST = 1;
	public static final int ACTION_HOTEST = 2;
	public static final int ACTION_CREATE = 3;
	private TextInfoItemView mInfoItemView = null;
	
	private View mEmptyView = null;
	private VelvanorTextView mNewestTextView = null;
	private VelvanorTextView mHotestTextView = null;
	private VelvanorImageView mImageView = null;
	private TextView mTypeTextView = null;
	private TextView mCreatorNumTextView = null;
	private VelvanorTypeItem mTypeItem = null;
	
	private OnDataClickListener mOnDataClickListener = null;
	private TextView mCreateTip = null;
	
	public FindVelvanorDetailTopView(Context context) {
		super(context);
		init();
	}

	public FindVelvanorDetailTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Wires the two sort buttons, the type bar and the create button to this view's onClick.
	 */
	public void init() {
		inflate(getContext(), R.layout.find_velvanor_detail_top_view, this);
		mInfoItemView = (TextInfoItemView) findViewById(R.id.find_velvanor_top_intro_view);
		mEmptyView = findViewById(R.id.find_velvanor_top_empty_bar);
		mCreateTip = (TextView) findViewById(R.id.find_velvanor_top_create_hint_tv);
		mNewestTextView = (VelvanorTextView) findViewById(R.id.find_velvanor_top_newest_btn);
		mHotestTextView = (VelvanorTextView) findViewById(R.id.find_velvanor_top_hotest_btn);
		mImageView = (VelvanorImageView) findViewById(R.id.find_velvanor_top_type_iv);
		mTypeTextView = (TextView) findViewById(R.id.find_velvanor_top_type_tv);
		mCreatorNumTextView = (TextView) findViewById(R.id.find_velvanor_top_create_num_tv);
		mNewestTextView.setOnClickListener(this);
		mHotestTextView.setOnClickListener(this);
		findViewById(R.id.find_velvanor_top_type_bar).setOnClickListener(this);
		findViewById(R.id.find_velvanor_top_create_btn).setOnClickListener(this);
	}
	
	public void showEmptyView(boolean show) {
		mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Greys the hottest button with the thin text colour and highlights the newest one. The
	 * highlight uses the category colour when an item is set, and the skin focus colour otherwise.
	 * restColorTheme runs before the raw colour is applied.
	 */
	public void selectNewest() {
		SkinAttrFactory.applyTextViewColor(mHotestTextView, R.color.text_thin_color);
		if(mTypeItem != null) {
			mNewestTextView.restColorTheme();
			mNewestTextView.setTextColor(mTypeItem.color);
		} else {
			SkinAttrFactory.applyTextViewColor(mNewestTextView, R.color.style_focus_color);
		}
	}
	
	/**
	 * Counterpart of selectNewest: highlights the hottest button and then greys the newest one.
	 */
	public void selectHotest() {
		if(mTypeItem != null) {
			mNewestTextView.restColorTheme();
			mHotestTextView.setTextColor(mTypeItem.color);
		} else {
			SkinAttrFactory.applyTextViewColor(mHotestTextView, R.color.style_focus_color);
		}
		
		SkinAttrFactory.applyTextViewColor(mNewestTextView, R.color.text_thin_color);
	}
	
	/**
	 * Replaces the icon, which is cleared when iconUrl is empty. It then sets the label and hint
	 * text, the hint colour, the create-button background from item.color and the intro text.
	 * Finally it resets the creator count to 0, so setCreatorNum must be called again after this
	 * method.
	 */
	public void setVelvanorTypeItem(VelvanorTypeItem item) {
		mTypeItem = item;
		if(item != null && !TextUtils.isEmpty(item.iconUrl)) {
			mImageView.setImagePath(item.iconUrl);
		} else {
			mImageView.clearImage();
		}
		
		if(item.keyValueData != null) {
			mTypeTextView.setText(item.keyValueData.value);
			// The hint reads tip1, then the category name, then tip2. When keyValueData is null,
			// the label and the hint keep their earlier text.
			mCreateTip.setText(getContext().getString(R.string.main_tab_find_velvanor_create_tip1) + 
					item.keyValueData.value + 
					getContext().getString(R.string.main_tab_find_velvanor_create_tip2));
		}
		
		mCreateTip.setTextColor(item.color);
		ColorDrawable colorButton = new ColorDrawable(item.color);
		findViewById(R.id.find_velvanor_top_create_btn_container).setBackgroundDrawable(colorButton);
		mInfoItemView.setText(item.intro);
		setCreatorNum(0);
	}
	
	/**
	 * Shows the creator_num label, a full-width colon and the number; for example, 12 gives
	 * "<label>：12".
	 */
	public void setCreatorNum(int num) {
		String s = getContext().getString(R.string.creator_num) + "：" + num;
		mCreatorNumTextView.setText(s);
	}

	@Override
	public void onClick(View v) {
		// Unlisted ids fall to default and are ignored. Each action is sent only when a listener
		// is set.
		switch (v.getId()) {
		case R.id.find_velvanor_top_create_btn:
			if(mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_CREATE, null);
			}
			break;
		case R.id.find_velvanor_top_hotest_btn:
			if(mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_HOTEST, null);
			}
			break;
		case R.id.find_velvanor_top_newest_btn:
			if(mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_NEWEST, null);
			}
			break;
		case R.id.find_velvanor_top_type_bar:
			if(mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_TYPE, null);
			}
			break;
		default:
			break;
		}
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}
	
}
