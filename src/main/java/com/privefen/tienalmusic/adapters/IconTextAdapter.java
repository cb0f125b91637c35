/*
 * Binds icon-and-text entries to icon_text_item rows with a text gravity that defaults to left and
 * that setGravity can change at run time. Selection colour, icon visibility and text are rebound
 * on each getView call, with row views reused through a ViewHolder in the view tag.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.IconText;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

public class IconTextAdapter extends BaseAdapter{
	private Context mContext = null;
	private ArrayList<IconText> mList = null;
	/**
	 * -1 matches no position, so with this value every row uses the main text colour.
	 */
	private int mCurSelectIndex = -1;
	private int mAlignType = 0;
	private int mDpPadding = 0;
	private int mGravity = Gravity.LEFT;
	
	public IconTextAdapter(Context context, ArrayList<IconText> list){
		mContext = context;
		mList = list;
		getPaddingInDp();
	}
	
	public IconTextAdapter(Context context, ArrayList<IconText> list, int gravity){
		mContext = context;
		mList = list;
		mGravity = gravity;
		getPaddingInDp();
	}
	
	/**
	 * Converts 10 dp to pixels for the current screen density and stores the result in mDpPadding.
	 */
	private void getPaddingInDp(){
		mDpPadding = Screen.dip2px(mContext, 10);
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.icon_text_item, parent, false);
			holder = new ViewHolder();
			holder.mIV = (ImageView) convertView.findViewById(R.id.icontext_item_iv);
			holder.mTV = (VelvanorTextView) convertView.findViewById(R.id.icontext_item_tv);
			// Gravity is applied when a row view is first inflated and again when a view is
			// rebound.
			holder.mTV.setGravity(mGravity);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			// A recycled view keeps the gravity it was given earlier, so after setGravity the new
			// value reaches existing rows only through this call.
			holder.mTV.setGravity(mGravity);
		}
		IconText item = mList.get(index);
		if(index == mCurSelectIndex){
			holder.mIV.setVisibility(View.VISIBLE);
			holder.mTV.applyTextColor(R.color.style_focus_color);
		}else{
			holder.mIV.setVisibility(View.GONE);
			holder.mTV.applyTextColor(R.color.text_main_color);
		}
		// This check runs after the selection branch, so the image's visibility ends up decided by
		// item.icon alone; when it is not positive the old image resource stays set but hidden.
		if(item.icon > 0){
			holder.mIV.setImageResource(item.icon);
			holder.mIV.setVisibility(View.VISIBLE);
		}else{
			holder.mIV.setVisibility(View.GONE);
		}
		holder.mTV.setText(item.text);
		return convertView;
	}
	
	public void setGravity(int gravity){
		mGravity = gravity;
		// notifyDataSetChanged makes the list rebind its visible rows, which is what carries the
		// new gravity to them through getView.
		notifyDataSetChanged();
	}
	
	private static class ViewHolder{
		public ImageView mIV;
		public VelvanorTextView mTV;
	}

}
