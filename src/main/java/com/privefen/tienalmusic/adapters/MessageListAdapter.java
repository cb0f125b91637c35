package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.UserMessage;

import java.util.ArrayList;

/**
 * The user's messages: title, date, and a mark on those not yet read.
 */
public class MessageListAdapter extends BaseAdapter {

	private static class ViewHolder {
		private TextView mTitleTextView;
		private TextView mDateTextView;
		private View mUnreadView;
	}

	private Context mContext = null;
	private ArrayList<UserMessage> mList = null;

	public MessageListAdapter(Context context, ArrayList<UserMessage> list) {
		mContext = context;
		mList = list;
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the item layout's own layout
			// parameters.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, parent, false);
			holder = new ViewHolder();
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.message_item_title_tv);
			holder.mDateTextView = (TextView) convertView.findViewById(R.id.message_item_date_tv);
			holder.mUnreadView = convertView.findViewById(R.id.message_item_unread_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// mList cannot be null here, because getCount returns 0 for a null list.
		UserMessage message = mList.get(position);
		holder.mTitleTextView.setText(message.title);
		holder.mDateTextView.setText(message.date);
		// The mark is set on every bind because rows are recycled. INVISIBLE keeps its space, so
		// read and unread rows lay out alike.
		holder.mUnreadView.setVisibility(message.isRead ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}
}
