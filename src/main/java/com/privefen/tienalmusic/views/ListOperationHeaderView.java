/*
 * Header row for a list page with a creator view and a row of vertical icon buttons. addButton
 * maps a fixed button id to an icon and adds the button through addCustomButton, which tags each
 * button with its id. The set, show and click paths find or read buttons by that tag, and clicks
 * go to one OnDataClickListener with the tag id. The creator area shows either a subtitle or a
 * formatted listen count.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;

public class ListOperationHeaderView extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Button ids passed to addButton and stored as view tags.
	 */
	public final static int DISCUSS_BTN   = 0;
	public final static int FAVORITE_BTN  = 1;
	public final static int PHOTO_BTN     = 2;
	public final static int INFO_BTN      = 3;
	public final static int RECOMMEND_BTN = 4;
	
	
	private LinearLayout mBtnContainerView = null;
	private CreatorView mCreatorView = null;
	/**
	 * 20 dp in pixels, used as the left and right padding of every button.
	 */
	private int mDefaultPadding = 0;
	
	private OnDataClickListener mOnDataClickListener = null;

	public ListOperationHeaderView(Context context) {
		super(context);
		init();
	}

	public ListOperationHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init() {
		inflate(getContext(), R.layout.list_operation_header_view, this);
		mCreatorView = (CreatorView) findViewById(R.id.list_operation_header_createview);
		mBtnContainerView = (LinearLayout) findViewById(R.id.list_operation_header_btn_container);
		mDefaultPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dp20);
	}
	
	public void addButton(int id, String text) {
		// Every branch either returns or assigns an icon, so -1 never reaches addCustomButton.
		int iconId = -1;
		switch (id) {
		case DISCUSS_BTN:
			// Discussion and photo ids add no button, so later set or show calls for these ids
			// find nothing and do nothing.
			return;
		case FAVORITE_BTN:
			iconId = R.drawable.operation_favorite_select;
			break;
		case PHOTO_BTN:
			return;
		case RECOMMEND_BTN:
			iconId = R.drawable.tracklist_recommend_select;
			break;
		default:
			// INFO_BTN and any unknown id share the info icon.
			iconId = R.drawable.ic_info;
			break;
		}
		
		addCustomButton(iconId , text, id);
	}
	
	public void addCustomButton(int iconId , String text, int tag) {
		
		VelvanorImageButtonV btn = new VelvanorImageButtonV(getContext(), null);
		btn.applyImageAndTextColor(iconId, R.color.style_white);
		btn.setText(text);
		btn.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp10));
		// The boxed id is the lookup key for findViewWithTag and is read back in onClick.
		btn.setTag(tag);
		btn.setOnClickListener(this);
		
		btn.setPadding(mDefaultPadding, 0, mDefaultPadding, 0);
		mBtnContainerView.addView(btn);
	}
	
	public void setButtonText(int id, String text) {
		// Matches the boxed id with equals; with no match the view is null and the instanceof
		// check skips it.
		View btn = mBtnContainerView.findViewWithTag(id);
		if (btn instanceof VelvanorImageButtonV) {
			((VelvanorImageButtonV) btn).setText(text);
		}
	}
	
	public void setButtonImg(int id, int resId) {
		View btn = mBtnContainerView.findViewWithTag(id);
		if (btn instanceof VelvanorImageButtonV) {
			((VelvanorImageButtonV) btn).applyImage(resId);
		}
	}

	public void setButtonImgText(int id, int resId, String text) {
		View btn = mBtnContainerView.findViewWithTag(id);
		if (btn instanceof VelvanorImageButtonV) {
			((VelvanorImageButtonV) btn).setText(text);
			((VelvanorImageButtonV) btn).applyImage(resId);
		}
	}
	
	public void showButton(int id, boolean isShow) {
		View btn = mBtnContainerView.findViewWithTag(id);
		if (btn instanceof VelvanorImageButtonV) {
			btn.setVisibility(isShow ? VISIBLE : GONE);
		}
	}
	
	public void setShowCreatorType(boolean isShow) {
		mCreatorView.setShowCreatorType(isShow);
	}
	
	public void setCreator(Creator creator, String subText) {
		mCreatorView.setCreator(creator);
		mCreatorView.setSubText(subText, false);
	}
	
	public void setCreator(Creator creator, int count) {
		if (creator == null) {
			// A null creator falls back to the default one, so the view always has a creator to
			// show.
			creator = Creator.createDefaultCreator(getContext());
		}
		mCreatorView.setCreator(creator);
		setListenNum(count);
	}
	
	public void setCommonVelvanorCreator(String userId) {
		setCreator(Creator.createDefaultVelvanorCreator(getContext(), userId), getContext().getString(R.string.logo_text));
	}
	
	public void setListenNum(int count) {
		// -1 stands for no count and shows the logo text; any other count is formatted by
		// Common.convertListenNum.
		if (count == -1) {
			mCreatorView.setSubText(getContext().getString(R.string.logo_text), false);
		} else {
			mCreatorView.setSubText(Common.convertListenNum(count), true);
		}
	}
	
	public void setCreaterClickListener(OnClickListener onCreaterClickListener) {
		mCreatorView.setOnClickListener(onCreaterClickListener);
	}
	
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		mOnDataClickListener = onDataClickListener;
	}

	@Override
	public void onClick(View view) {
		if (mOnDataClickListener != null) {
			// Every button added by addCustomButton has an Integer tag, so the cast holds for
			// clicks routed here.
			int id = (Integer) view.getTag();
			// The data argument is null; only the id tells which button was pressed.
			mOnDataClickListener.onDataClick(this, id, null);
		}
	}
	
	public void showCreatorView(boolean isShow){
		mCreatorView.setVisibility(isShow ? VISIBLE : GONE);
	}
	
}
