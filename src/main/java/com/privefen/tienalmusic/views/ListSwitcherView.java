/*
 * Builds a row of equal-width text buttons, one per KeyValueData value, with one of them selected
 * at a time. setSortList fills the inflated container with text views separated by thin dividers,
 * so item i sits at child index 2i and its tag stores that index. A click restores the old child's
 * unselected look through refreshSelectState, gives the clicked child the selected look, stores
 * its child index in mSelecIndex and reports the item index and data to the OnDataClickListener.
 * The first item starts out selected.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.loader.SkinManager;

import java.util.ArrayList;

/**
 * 多切换按钮控件
 * 
 */
public class ListSwitcherView extends FrameLayout implements View.OnClickListener{

	// children alternate text views and dividers, so this is the child index (item index * 2)
	private int mSelecIndex = 0;
	private ArrayList<KeyValueData> mSortList;
	private LinearLayout mContainer;
	private OnDataClickListener mOnDataClickListener = null;
	private LinearLayout.LayoutParams textViewParams;
	private LinearLayout.LayoutParams dividerViewParams;

	public ListSwitcherView(Context context) {
		super(context);
		init();
	}

	public ListSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListSwitcherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.list_switcher_view, this);

		mContainer = (LinearLayout) findViewById(R.id.list_switcher_container);
		// Zero width with weight 1 makes the text views split the container width equally,
		// whatever their text length.
		textViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		textViewParams.weight = 1.0f;
		// Dividers are 0.7 dip wide, converted to pixels, and as tall as the row.
		dividerViewParams = new LinearLayout.LayoutParams(Screen.dip2px(getContext(), 0.7f), LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * A null list is stored and nothing is built.
	 */
	public void setSortList(ArrayList<KeyValueData> sortList) {
		mSortList = sortList;
		if (null == mSortList) return;
		
		for(int i = 0; i < mSortList.size(); ++i) {
			VelvanorTextView textView = new VelvanorTextView(getContext());
			textView.setLayoutParams(textViewParams);
			textView.setText(sortList.get(i).value);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER);
			// The tag holds the child index, not the list index: with three items the children are
			// text, divider, text, divider, text, so item 2 gets tag "4".
			textView.setTag(String.valueOf(i * 2));
			textView.setOnClickListener(this);
			// The first item gets the selected left-end background and the selected text colour,
			// which matches mSelecIndex starting at 0.
			if (i == 0) {
				textView.setBackgroundResource(R.drawable.list_switcher_button_left_c);
				textView.setTextColor(SkinManager.getInstance().isDarkTheme() ? getResources().getColor(R.color.style_focus_color) : getResources().getColor(R.color.list_switcher_text_selected));
			} else {
				
				// Each later item is preceded by a divider, which keeps every text view on an even
				// child index.
				View dividerView = new View(getContext());
				dividerView.setLayoutParams(dividerViewParams);
				dividerView.setBackgroundResource(R.color.list_switcher_stroke_color);
				mContainer.addView(dividerView);
				
				// Only the last item gets the right-end background; middle items use a plain
				// unselected colour.
				if (i != mSortList.size() - 1) {
					textView.setBackgroundResource(R.color.list_switcher_bg_unselect);
				} else {
					textView.setBackgroundResource(R.drawable.list_switcher_button_right);
				}
				textView.setTextColor(getResources().getColor(R.color.list_switcher_text_unselect));
			}
			mContainer.addView(textView);
		}
		
		invalidate();
	}

	public int getSelecIndex() {
		// Turns the stored child index back into a list position, for example 4 becomes 2.
		return mSelecIndex / 2;
	}

	@Override
	public void onClick(View v) {
		// The old child is deselected before the new one is selected, so clicking the current item
		// still leaves it selected.
		refreshSelectState(mSelecIndex, false);
		int index = Integer.parseInt(v.getTag().toString());
		refreshSelectState(index, true);
		mSelecIndex = index;
		if(null != mOnDataClickListener) {
			mOnDataClickListener.onDataClick(v, getSelecIndex(), mSortList.get(getSelecIndex()));
		}		
	}
	
	
	private void refreshSelectState(int index, boolean selected) {
		VelvanorLog.e("index=" + index);

		// The index must point at a text view. The edge checks compare child positions, so with
		// five children index 4 is the right end and index 2 is a middle item.
		VelvanorTextView textView = (VelvanorTextView) mContainer.getChildAt(index);
		if (index == 0) {
			textView.setBackgroundResource(selected ? R.drawable.list_switcher_button_left_c : R.drawable.list_switcher_button_left);
		} else if (index != mContainer.getChildCount() - 1) {
			textView.setBackgroundResource(selected ? R.color.list_switcher_bg_selected : R.color.list_switcher_bg_unselect);

		} else {
			textView.setBackgroundResource(selected ? R.drawable.list_switcher_button_right_c : R.drawable.list_switcher_button_right);
		}

		textView.setTextColor(selected ? (SkinManager.getInstance().isDarkTheme() ? getResources().getColor(R.color.style_focus_color) : getResources().getColor(R.color.list_switcher_text_selected)) : getResources().getColor(R.color.list_switcher_text_unselect));
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}
}
