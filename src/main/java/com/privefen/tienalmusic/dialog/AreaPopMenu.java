/*
 * A drop-down popup that lists areas under a leading "all areas" entry, reports the chosen entry
 * to the listener and then dismisses itself. Callers fill it with addItem, call build to attach or
 * refresh the adapter, and open it with show or showAtRight; resetMenu empties it for a new fill.
 * The action number given with the listener is passed back unchanged with each choice. Touches
 * outside the content and the back key both close the popup.
 */
package com.privefen.tienalmusic.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.AreaSelectAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.http.result.AreaListResult;

import java.util.ArrayList;

public class AreaPopMenu {

	private PopupWindow mPopupWindow = null;
	private ListView mListView = null;
	/**
	 * Stays -1 until setOnMenuItemClickListener supplies an action.
	 */
	private int mAction = -1;
	private Context mContext = null;
	private View mMainView = null;
	private ArrayList<AreaListResult> mItemList = null;
	private AreaSelectAdapter mAreaSelectAdapter = null;
	private OnMenuItemClickListener mOnItemClickListener = null;

	/**
	 * Set once the "all areas" entry has been inserted; resetMenu clears it so the next fill adds
	 * the entry again.
	 */
	private boolean isinit = false;
	

	public AreaPopMenu(Context context) {
		mContext = context;
		addDialogWin();
	}

	private void addDialogWin() {
		mItemList = new ArrayList<AreaListResult>();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainView = inflater.inflate(R.layout.pop_menu_view, null);
		// The popup is a third of the screen width, e.g. 360 px on a 1080 px screen.
		int width=mContext.getResources().getDisplayMetrics().widthPixels/3;
		mPopupWindow = new PopupWindow(mMainView,width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMainView.setFocusableInTouchMode(true);
		mMainView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(mMainView);
		mMainView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down outside the content view's bounds closes the popup; returning false
				// lets the event carry on.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					float x = event.getX();
					float y = event.getY();
					if (x < 0 || y < 0 || x > mMainView.getWidth()
							|| y > mMainView.getHeight()) {
						mPopupWindow.dismiss();
					}
				}
				return false;
			}
		});

		mMainView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		mListView = (ListView) mMainView.findViewById(R.id.pop_menu_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mItemList directly, and position 0 is the "all areas"
				// entry, which has only its name set.
				AreaListResult data = mItemList.get(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(mAction, data);
				}
				dismiss();
			}
		});

	}


	public AreaPopMenu addItem(ArrayList list) {
		if (list != null) {
			// The "all areas" entry goes at the head on the first non-null fill only, so later
			// addItem calls append without repeating it.
			if(!isinit){
				AreaListResult areaListResult=new AreaListResult();
				areaListResult.mName=mContext.getString(R.string.all_area);
				mItemList.add(areaListResult);
				isinit=true;
			}
			for (int i = 0; i < list.size(); i++) {
				// Elements are cast to AreaListResult, so the raw list must hold only that type.
				AreaListResult item = (AreaListResult) list.get(i);	
				mItemList.add(item);
			}
		}
		return this;
	}
    
	public void resetMenu(){
		isinit=false;
		// On an already empty list it returns before notifying the adapter.
		if(mItemList.size() ==0 ){
			return;
		}else{
			mItemList.clear();
		}
		if(mAreaSelectAdapter != null )
		mAreaSelectAdapter.notifyDataSetChanged();
	}
	
	public AreaPopMenu build() {
		// The first call creates the adapter over mItemList and later calls only refresh it, so
		// items added after build appear only once build runs again.
		if (mAreaSelectAdapter == null) {
			mAreaSelectAdapter = new AreaSelectAdapter(mContext, mItemList);
			mListView.setAdapter(mAreaSelectAdapter);
		} else {
			mAreaSelectAdapter.notifyDataSetChanged();
		}
		return this;
	}

	public boolean hasData() {
		return mItemList.size() > 0;
	}

	
	public void show(View v) {
		if (!isShow()) {
			mPopupWindow.showAsDropDown(v);
		}
	}
	
	public void showAtRight(View v){
		if(!isShow()){
			// Shifts the popup right of the anchor's left edge by the screen width minus the popup
			// width, e.g. 1080 - 360 = 720 px; with an anchor at the screen's left edge, this puts
			// the popup against the right edge.
			mPopupWindow.showAsDropDown(v, Screen.getScreenWidth(mContext) - mPopupWindow.getWidth(), 0);
		}
	}
	

	public boolean isShow() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public static interface OnMenuItemClickListener {
		void onItemClick(int action, AreaListResult data);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener,
			int action) {
		mOnItemClickListener = listener;
		mAction = action;
	}

	
}
