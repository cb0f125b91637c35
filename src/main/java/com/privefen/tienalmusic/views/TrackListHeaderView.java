/*
 * Builds the header a track list shows on top, with a tag button, three sort buttons and, when the
 * constructor allows it, three linked pickers for province, city and area. init inflates the
 * layout and wires every button to onClick, but creates the three AreaPopMenu objects only when
 * the area picker is shown. A tap on a picker with an empty menu sends ACTION_REQUEST so the
 * caller can load the tree and pass it to setAreaMenu. Later taps build and show that menu. A
 * chosen item returns through onItemClick, which relabels the pickers, refills the lower menus
 * from the chosen level or from the stored tree, and then forwards the choice.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.dialog.AreaPopMenu;
import com.privefen.tienalmusic.http.result.AreaListResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

/**
 * Header above a track list: tag button, newest/hottest/velvanor sort buttons and, optionally, a
 * province/city/area picker. Every user choice is reported through OnDataClickListener with one of
 * the ACTION_ codes below.
 */
public class TrackListHeaderView extends FrameLayout implements View.OnClickListener, AreaPopMenu.OnMenuItemClickListener {
	
	/**
	 * These values are the action argument passed to onDataClick. The PROVINCE, CITY and AREA
	 * codes are also registered with each menu, and the menu hands the code back to onItemClick,
	 * whose switch relies on them matching.
	 */
	public static final int ACTION_TYPE = 0;
	public static final int ACTION_NEWEST = 1;
	public static final int ACTION_HOTEST = 2;
	public static final int ACTION_VELVANOR = 3;
	public static final int ACTION_PROVINCE = 4;
	public static final int ACTION_CITY = 5;
	public static final int ACTION_AREA = 6;
	/**
	 * Sent with null data when a picker is tapped before its menu has data, so the listener can
	 * fetch the area tree and call setAreaMenu.
	 */
	public static final int ACTION_REQUEST = 7;
	
	/**
	 * There is one menu per level. They are null when the area picker is hidden, and onClick
	 * checks for that before using them.
	 */
	private AreaPopMenu mProvinceMenu = null;
	private AreaPopMenu mCityMenu = null;
	private AreaPopMenu mAreaMenu = null;
	
	private VelvanorTextView mNewestTextView = null;
	private VelvanorTextView mHotestTextView = null;
	private VelvanorTextView mVelvanorTextView = null;
	private TextView mTagTextBtn = null;
	
	private View mProvinceButton = null;
	private View mCityButton = null;
	private View mAreaButton = null;
	private TextView mProvinceTextView = null;
	private TextView mCityTextView = null;
	private TextView mAreaTextView = null;
	/**
	 * The full province tree from the last setAreaMenu call. The "all" choices in onItemClick
	 * rebuild every menu from it.
	 */
	private ArrayList mAreaList = null;
	
	/**
	 * An opaque value held for callers. This class only stores it and returns it.
	 */
	private Object mData = null;
	/**
	 * The last province picked with a non-empty code, or null for all provinces. The city handler
	 * uses it to decide what an "all cities" choice refills.
	 */
	private AreaListResult mProvince = null;
	
	/**
	 * showAreaSelect decides whether the area picker is shown; when false the three menus and their text views
	 * stay null.
	 */
	public TrackListHeaderView(Context context, boolean showAreaSelect) {
		super(context);
		init(showAreaSelect);
	}

	/**
	 * May be null. Every callback site checks it before calling.
	 */
	private OnDataClickListener mOnDataClickListener = null;
	private void init(boolean showAreaSelect) {
		// Inflating into this view attaches the layout as children, so the findViewById calls
		// below resolve against it.
		inflate(getContext(), R.layout.tracklist_tab_header_view, this);
		
		mTagTextBtn = (TextView) this.findViewById(R.id.tracklisttab_tag_btn);
		mNewestTextView = (VelvanorTextView) this.findViewById(R.id.tracklisttab_newest_btn);
		mHotestTextView = (VelvanorTextView) this.findViewById(R.id.tracklisttab_hotest_btn);
		mVelvanorTextView = (VelvanorTextView) this.findViewById(R.id.tracklisttab_velvanor_btn);
		
		
		mProvinceButton = this.findViewById(R.id.scene_province_button);
		mCityButton = this.findViewById(R.id.scene_city_button);
		mAreaButton = this.findViewById(R.id.scene_area_button);
		
		mProvinceButton.setOnClickListener(this);
		mCityButton.setOnClickListener(this);
		mAreaButton.setOnClickListener(this);
		
		mTagTextBtn.setOnClickListener(this);
		mNewestTextView.setOnClickListener(this);
		mHotestTextView.setOnClickListener(this);
		mVelvanorTextView.setOnClickListener(this);
		
		// The tag button's right padding is twice its left padding, and it has no vertical
		// padding.
		int padding = getResources().getDimensionPixelSize(R.dimen.dp10);
		mTagTextBtn.setPadding(padding, 0, padding * 2, 0);
		
		int height = getResources().getDimensionPixelSize(R.dimen.type_choose_btn_height);
		// The cast requires the tag button's parent in the layout to be a RelativeLayout, or a
		// ClassCastException is thrown.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTagTextBtn.getLayoutParams();
		params.height = height;
		mTagTextBtn.setLayoutParams(params);
		
		if (showAreaSelect) {
			this.findViewById(R.id.scene_area_select).setVisibility(View.VISIBLE);
			
			mProvinceTextView = (TextView) this.findViewById(R.id.scene_province_text);
			mCityTextView = (TextView) this.findViewById(R.id.scene_city_text);
			mAreaTextView = (TextView) this.findViewById(R.id.scene_area_text);
			
			
			mProvinceMenu = new AreaPopMenu(getContext());
			mCityMenu = new AreaPopMenu(getContext());
			mAreaMenu = new AreaPopMenu(getContext());
			
			// The second argument is the code the menu passes back to onItemClick. It is the only
			// way the three menus, which share this listener, are told apart.
			mProvinceMenu.setOnMenuItemClickListener(this, ACTION_PROVINCE);
			mCityMenu.setOnMenuItemClickListener(this, ACTION_CITY);
			mAreaMenu.setOnMenuItemClickListener(this, ACTION_AREA);
		} else {
			this.findViewById(R.id.scene_area_select).setVisibility(View.GONE);
		}
	}
	
	public LoadingView getLoadingView() {
		return (LoadingView) findViewById(R.id.tracklisttab_loadingview);
	}
	
	public TrackListTagHeaderView getTrackListTagHeaderView() {
		// Besides returning the tag grid, this call makes it visible, so asking for it is enough
		// to show it.
		TrackListTagHeaderView tagHeaderView = (TrackListTagHeaderView) findViewById(R.id.tracklisttab_tag_header_view);
		tagHeaderView.setVisibility(View.VISIBLE);
		return tagHeaderView;
	}
	
	public void showTagPadding() {
		View tagContainerView = findViewById(R.id.tracklisttab_tag_container);
		// Top and bottom margins are each half the main padding, so a main padding of 30 gives 15
		// above and 15 below. The cast requires a LinearLayout parent.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tagContainerView.getLayoutParams();
		params.setMargins(0, VelvanorApplication.getMainPadding() / 2, 0, VelvanorApplication.getMainPadding() / 2);
		tagContainerView.setLayoutParams(params);
	}
	
	public void setTagText(String text) {
		this.mTagTextBtn.setText(text);
	}
	
	public void selectNewest() {
		// These three methods only recolor the buttons so exactly one has the focus color. They do
		// not notify the listener, so callers invoke them after handling a sort action.
		mHotestTextView.applyTextColor(R.color.text_thin_color);
		mNewestTextView.applyTextColor(R.color.style_focus_color);
		mVelvanorTextView.applyTextColor(R.color.text_thin_color);
	}
	
	public void selectHotest() {
		mHotestTextView.applyTextColor(R.color.style_focus_color);
		mNewestTextView.applyTextColor(R.color.text_thin_color);
		mVelvanorTextView.applyTextColor(R.color.text_thin_color);
	}
	
	public void selectVelvanor() {
		mHotestTextView.applyTextColor(R.color.text_thin_color);
		mNewestTextView.applyTextColor(R.color.text_thin_color);
		mVelvanorTextView.applyTextColor(R.color.style_focus_color);
	}
	
	public void setData(Object data) {
		this.mData = data;
	}
	
	public Object getData() {
		return this.mData;
	}
	
	/**
	 * Fills all three menus from the province tree: every city of every province and every area of
	 * every city. Null input is ignored; a province or city whose child list is null throws here,
	 * unlike the null check in onItemClick. Throws if the view was built with showAreaSelect false, because the
	 * menus are null.
	 */
	public void setAreaMenu(ArrayList data) {
		if (data == null) {
			return;
		}
		// The list is stored before the menus are filled so later "all" choices can call this
		// method again with it.
		mAreaList = data;
		// The province menu gets the whole list. The city menu gets one batch per province and the
		// area menu one batch per city, so 2 provinces with 3 cities each give 2 city batches and
		// 6 area batches.
		mProvinceMenu.addItem(data);
		for (int i = 0;i < data.size();i++) {
			AreaListResult province = (AreaListResult) data.get(i);
			mCityMenu.addItem(province.mAreaListResults);
			for (int j = 0;j < province.mAreaListResults.size();j++) {
				AreaListResult city = province.mAreaListResults.get(j);
				mAreaMenu.addItem(city.mAreaListResults);
			}
		}
	}
	
	/**
	 * Throws if the view was built with showAreaSelect false.
	 */
	public void hideMenu() {
		mProvinceMenu.dismiss();
		mCityMenu.dismiss();
		mAreaMenu.dismiss();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.scene_area_button:
		{
			// A null menu means the picker was disabled, so the tap does nothing.
			if (mAreaMenu != null) {
				// With no data yet, this asks the listener for data and returns without opening
				// anything. The user must tap again after setAreaMenu has run.
				if (!mAreaMenu.hasData()) {
					if (mOnDataClickListener != null) {
						mOnDataClickListener.onDataClick(this, ACTION_REQUEST, null);
					}
					return;
				}
				// build is called on every tap, right before show anchors the menu under the
				// button it belongs to.
				mAreaMenu.build();
				mAreaMenu.show(mAreaButton);
			}
		}
			break;
		case R.id.scene_city_button:
		{
			if (mCityMenu != null) {
				if (!mCityMenu.hasData()) {
					if (mOnDataClickListener != null) {
						mOnDataClickListener.onDataClick(this, ACTION_REQUEST, null);
					}
					return;
				}
				mCityMenu.build();
				mCityMenu.show(mCityButton);
			}
		}
			break;
		case R.id.scene_province_button:
		{
			if (mProvinceMenu != null) {
				if (!mProvinceMenu.hasData()) {
					if (mOnDataClickListener != null) {
						mOnDataClickListener.onDataClick(this, ACTION_REQUEST, null);
					}
					return;
				}
				mProvinceMenu.build();
				mProvinceMenu.show(mProvinceButton);
			}
		}
			break;
		case R.id.tracklisttab_tag_btn:
		{
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_TYPE, null);
			}
		}
			break;
		case R.id.tracklisttab_newest_btn:
		{
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_NEWEST, null);
			}
		}
			break;
			
		case R.id.tracklisttab_hotest_btn:
		{
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_HOTEST, null);
			}
		}
			break;
			
		case R.id.tracklisttab_velvanor_btn:
		{
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_VELVANOR, null);
			}
		}
			break;
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

	@Override
	public void onItemClick(int action,AreaListResult data) {
		switch (action) {
		case ACTION_PROVINCE:
		{
			// Picking a province resets the city and area labels to the "all" text and resets
			// their menus before refilling them.
			mProvinceTextView.setText(data.mName);
			mCityTextView.setText(getResources().getString(R.string.all_area));
			mAreaTextView.setText(getResources().getString(R.string.all_area));
			mCityMenu.resetMenu();
			mAreaMenu.resetMenu();
			// An empty code marks the "all provinces" entry. The chosen province is dropped, the
			// province menu is reset too, and all three menus are rebuilt from mAreaList, which
			// does nothing if no tree was ever set.
			if (TextUtils.isEmpty(data.mCode)) {
				mProvince = null;
				mProvinceMenu.resetMenu();
				setAreaMenu(mAreaList);
			} else {
				// A real province is remembered for later "all cities" choices. The city menu gets
				// only its cities, and the area menu gets every area of those cities.
				mProvince = data;
				mCityMenu.addItem(data.mAreaListResults);
				if (data.mAreaListResults != null) {
					for (int i = 0;i < data.mAreaListResults.size();i++) {
						AreaListResult city = data.mAreaListResults.get(i);
						mAreaMenu.addItem(city.mAreaListResults);
					}
				}
			}
			// The listener is told only after the menus have been refilled, and it receives the
			// picked item.
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_PROVINCE, data);
			}
		}
			break;
		case ACTION_CITY:
		{
			mCityTextView.setText(data.mName);
			mAreaTextView.setText(getResources().getString(R.string.all_area));
			mAreaMenu.resetMenu();
			// An empty city code means all cities. With a province chosen, the area menu is
			// refilled with every area of that province. With no province, all three menus are
			// rebuilt from the full tree.
			if (TextUtils.isEmpty(data.mCode)) {
				if (mProvince != null) {
					for (int i = 0;i < mProvince.mAreaListResults.size();i++) {
						AreaListResult city = mProvince.mAreaListResults.get(i);
						mAreaMenu.addItem(city.mAreaListResults);
					}
				} else {
					mProvinceMenu.resetMenu();
					mCityMenu.resetMenu();
					setAreaMenu(mAreaList);
				}
			} else {
				// A specific city limits the area menu to that city's areas.
				mAreaMenu.addItem(data.mAreaListResults);
			}
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_CITY, data);
			}
		}
			break;
		case ACTION_AREA:
		{
			// An area is the last level, so no menu changes. Only the label updates and the
			// listener is called.
			mAreaTextView.setText(data.mName);
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, ACTION_AREA, data);
			}
		}
			break;
		}
	}
}
