/*
 * Shows image paths in skin_image_item rows, sizing each VelvanorImageView to mImageWidth wide and
 * the parent's full height before handing it the path.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

import java.util.ArrayList;

public class SkinImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList;
	private int mImageWidth = 0;

	public SkinImageAdapter(Context context, ArrayList<String> list,
			int imageWdith) {
		mContext = context;
		mList = list;
		mImageWidth = imageWdith;
	}

	/**
	 * Applies only to rows bound after the call, since getView resizes the image view on each
	 * bind.
	 */
	public void setImageWidth(int width) {
		mImageWidth = width;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.skin_image_item,
					parent, false);
			holder = new ViewHolder();
			holder.mImageView = (VelvanorImageView) v
					.findViewById(R.id.skin_item_image);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = mList.get(position);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT; the width is applied again on every bind, so
		// recycled rows follow setImageWidth.
		setImageViewSize(holder.mImageView, mImageWidth, -1);
		holder.mImageView.setImagePath(path);
		return v;
	}

	public void setImageViewSize(VelvanorImageView v, int width, int height) {
		// Relies on the view already having layout params, which inflating with a parent provides;
		// setting the changed params back makes the view lay out again.
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		v.setLayoutParams(layoutParams);
	}

	private static class ViewHolder {
		public VelvanorImageView mImageView;
	}

}
