/*
 * Lays out toggle buttons, one per KeyValueData, in horizontal rows of mWeight buttons stacked
 * vertically, and tracks which are checked. addItem and addButton append buttons and open a new
 * row when the last one is full. Each button reports back through OnCheckChanged, which keeps
 * single selection, lets the registered listener refuse the change, and may fade the view out.
 * getSelectValue reads the checked buttons' tags in the order they were added. Item size comes
 * from the screen width and the weight, so setWeight and setSelectMode must be called before
 * buttons are added to affect them.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.views.velvanor.VelvanorCheckButton;

import java.util.ArrayList;

public class KeyValueSelectView extends LinearLayout implements VelvanorCheckButton.OnCheckButtonChangedListener {
	
	/**
	 * Returning false makes OnCheckChanged flip the button back to its previous checked state, so
	 * the listener can refuse a selection.
	 */
	public static interface OnSelectChangedListener {
		/**
		 * @return true表示进行选择, false表示未选择;
		 */
		public boolean onSelectChanged(KeyValueSelectView view,
				KeyValueData keyValueData, boolean isSelect);
	}
	
	public static final int SELECT_MODE_SINGLE = 0;
	public static final int SELECT_MODE_MULTIPLE = 1;
	
	private OnSelectChangedListener mOnSelectChangedListener = null;
	/**
	 * Every button in the order it was added, across all rows; the source for selection queries
	 * and for unchecking in single mode.
	 */
	private ArrayList<VelvanorCheckButton> mAllCheckButtons = null;
	/**
	 * A reused result list handed out by getSelectValue, so a caller's reference changes on the
	 * next query or clear.
	 */
	private ArrayList<KeyValueData> mSelectKeyValueDatas = null;

	/**
	 * Buttons per row; must stay positive because updateSize divides by it.
	 */
	private int mWeight = 3;
	/**
	 * Rows in display order; addButton only ever fills the last one.
	 */
	private ArrayList<LinearLayout> mHContainers = null;
	
	private int mItemWidth = 0;
	private int mItemHeight = 0;
	private int mMargin = 0;
	
	private boolean mAutoHide = true;
	private int mSelectMode = SELECT_MODE_SINGLE;

	public KeyValueSelectView(Context context) {
		super(context);
		init(context, null);
	}
	
	public KeyValueSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		
		setOrientation(VERTICAL);
		
		mHContainers = new ArrayList<LinearLayout>();
		mAllCheckButtons = new ArrayList<VelvanorCheckButton>();
		mSelectKeyValueDatas = new ArrayList<KeyValueData>();
		
		if (attrs != null) {
			// Only a positive vcbb_weight overrides the default of three; zero or a missing
			// attribute keeps it.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VelvanorCheckButtonBar);
			int weight = a.getInteger(R.styleable.VelvanorCheckButtonBar_vcbb_weight, 0);
			if (weight > 0) {
				mWeight = weight;
			}
		}
		
		// Computes item width and height now so that buttons added right after construction are
		// sized.
		setWeight(mWeight);
		setPadding(0,0,0, (int) (VelvanorApplication.getMainPadding() * 1.5));
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		
	}
	
	public void showDividerLine() {
		View v = View.inflate(getContext(), R.layout.divider_line, null);
		int h = getResources().getDimensionPixelSize(R.dimen.dp1);
		// Halves the one-dp height on denser screens, e.g. 3 px becomes 1 by integer division;
		// below 2 px it stays as is.
		if (h >= 2) {
			h = h / 2;
		}
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		// Index 0 keeps the line above all rows; clearAllItem removes it along with the rows.
		addView(v, 0);
	}
	
	public void setSelectMode(int selectMode) {
		// Only buttons created afterwards get the matching radio mode; existing buttons keep
		// theirs.
		mSelectMode = selectMode;
	}
	
	private LinearLayout addNewHContainer() {
		LinearLayout newHContainer = new LinearLayout(getContext());
		newHContainer.setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The gap between rows comes from this top margin.
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp15);
		newHContainer.setLayoutParams(params);
		addView(newHContainer);
		mHContainers.add(newHContainer);
		
		return newHContainer;
	}
	
	public void setWeight(int weight) {
		mWeight = weight;
		updateSize();
	}
	
	private void updateSize() {
		mMargin = VelvanorApplication.getMainPadding();
		int wSpace = Screen.getScreenWidth(getContext());
		// Leaves one margin before each item plus one trailing margin. With width 1080, margin 30
		// and weight 3: (1080 - 120) / 3 = 320, and three items with their left margins fill 1050
		// px.
		mItemWidth = (wSpace - (mMargin * (mWeight + 1))) / mWeight;
		// Width and height are only stored here; buttons added later pick them up.
		mItemHeight = getResources().getDimensionPixelSize(R.dimen.check_button_height);
	}
	
	public void addItem(ArrayList<KeyValueData> keyValueDatas, String selectKey) {
		
		// Always starts a fresh row, even when the previous row still has space.
		addNewHContainer();
		for (KeyValueData keyValueData : keyValueDatas) {
			// Every key must be non-null; a null selectKey checks nothing.
			addButton(keyValueData, keyValueData.key.equals(selectKey));
		}
		
	}
	
	public void addButton(KeyValueData keyValueData, boolean isSelected) {
		
		LinearLayout hContainer = null;
		if (mHContainers.size() == 0) {
			hContainer = addNewHContainer();
		} else {
			hContainer = mHContainers.get(mHContainers.size() - 1);
			// When the row is full, start another so that no row exceeds mWeight children.
			if (hContainer.getChildCount() >= mWeight) {
				hContainer = addNewHContainer();
			}
		}
		
		VelvanorCheckButton buttonView = new VelvanorCheckButton(getContext());
		buttonView.setText(keyValueData.value);
		// The tag carries the data object back out through getSelectValue, setSelectData and the
		// listener.
		buttonView.setTag(keyValueData);
		buttonView.setCheck(isSelected);
		buttonView.setOnCheckButtonChangedListener(this);
		buttonView.setIsRadioMode(mSelectMode == SELECT_MODE_SINGLE);
	
		LayoutParams params = new LayoutParams(mItemWidth, mItemHeight);
		params.leftMargin = mMargin;
		buttonView.setLayoutParams(params);
		
		hContainer.addView(buttonView);
		
		mAllCheckButtons.add(buttonView);
		
	}
	
	public ArrayList<KeyValueData> getSelectValue() {
		
		// Rebuilt from the buttons' state on each call rather than from earlier contents.
		mSelectKeyValueDatas.clear();
		for (VelvanorCheckButton buttonView : mAllCheckButtons) {
			if (buttonView.isChecked()) {
				if (buttonView.getTag() != null) {
					mSelectKeyValueDatas.add((KeyValueData) buttonView.getTag());
					// Single mode returns at most one item, the earliest checked button.
					if (mSelectMode == SELECT_MODE_SINGLE) {
						break;
					}
				} 
			}
		}
		
		return mSelectKeyValueDatas;
	}

	private void unSelectAll() {
		mSelectKeyValueDatas.clear();
		for (VelvanorCheckButton buttonView : mAllCheckButtons) {
			buttonView.setCheck(false);
		}
	}
	
	public void clearAllItem() {
		mAllCheckButtons.clear();
		mSelectKeyValueDatas.clear();
		mHContainers.clear();
		removeAllViews();
	}

	public void setSelectData(KeyValueData data) {
		for (VelvanorCheckButton buttonView : mAllCheckButtons) {
			// Matches by reference, not equals, and stops at the first match; other buttons are
			// left unchanged here.
			if (buttonView.getTag() == data) {
				buttonView.setCheck(true);
				break;
			} 
		}
	}
	
	public void unSelect(KeyValueData data) {
		for (VelvanorCheckButton buttonView : mAllCheckButtons) {
			if (buttonView.getTag() == data) {
				buttonView.setCheck(false);
				break;
			}
		}
	}

	@Override
	public void OnCheckChanged(VelvanorCheckButton velvanorCheckButton,
			boolean isCheck) {
		if (mSelectMode == SELECT_MODE_SINGLE) {
		// Unchecks only the first other checked button, which is enough when at most one was
		// checked before.
		for (VelvanorCheckButton buttonView : mAllCheckButtons) {
			if (buttonView != velvanorCheckButton) {
				if (buttonView.isChecked()) {
					buttonView.setCheck(false);
					break;
				}
			}
		}
		}
		if (mOnSelectChangedListener != null) {
			if (!mOnSelectChangedListener.onSelectChanged(this, (KeyValueData) velvanorCheckButton.getTag(), isCheck)) {
				// Restores the state from before the tap when the listener declines.
				velvanorCheckButton.setCheck(isCheck ? false : true);
			}
		}
		
		// Multiple mode stays visible so that several items can be picked.
		if (mAutoHide && mSelectMode != SELECT_MODE_MULTIPLE) {
			hide();
		}
		
	}
	
	public void setAutoHide(boolean autoHide) {
		mAutoHide = autoHide;
	}
	
	public void setOnSelectChangedListener(OnSelectChangedListener onSelectChangedListener) {
		mOnSelectChangedListener = onSelectChangedListener;
	}
	
	public void show() {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(400);
		startAnimation(animation);
		// Becomes visible immediately while the alpha fades in over 400 ms.
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(400);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden only once the fade ends, so the view keeps its space during the
				// animation.
				setVisibility(View.GONE);
			}
		});
		startAnimation(animation);
	}
}
