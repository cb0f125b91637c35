/*
 * Shows chat Message rows, inflating chant_item_view for each new row and caching its child views
 * in a ViewHolder that the Message fills through showMessage. Each row's view id is set to its
 * position, which is how loadImage later finds the row whose header image it loads. Header images
 * load from the scroll callbacks, once on the first scroll that shows rows and again for the
 * visible range whenever scrolling goes idle, and mStateMap marks positions already loaded so they
 * are passed over.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Message;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message>  implements AbsListView.OnScrollListener{
	
	private final String TAG = "ChatAdapter";
	private List<Message> mList;
	/**
	 * view, viewHolder and mMessage are instance fields overwritten on every getView call, so they
	 * only hold the last bound row's objects.
	 */
	private View view;
	private ViewHolder viewHolder;
	public class ViewHolder {
		public LinearLayout messageLayout;
		public VelvanorImageView imageView;
		public ProgressBar sending;
		public ImageView error;
		public TextView senderText;
		public TextView systemMessage;
		public TextView rightDesc;
		public TextView contentText;
		public VelvanorImageView giftImageView;
		
	}
	private HashMap<Integer,Boolean> mStateMap = new HashMap<Integer,Boolean>();
	private boolean mIsInit = false;
	private OnDataClickListener mOnDataClickListener = null;
	private Message mMessage = null;
	public ChatAdapter(Context context, int textViewResourceId,
			List<Message> objects) {
		super(context, textViewResourceId, objects);
		mList = objects;
	}
	
	public void setOnDataClickListener(OnDataClickListener clickListener){
		mOnDataClickListener = clickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView != null ){
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}else{
			view = LayoutInflater.from(getContext()).inflate(R.layout.chant_item_view,null);
			viewHolder = new ViewHolder();
			viewHolder.messageLayout = (LinearLayout) view.findViewById(R.id.chant_item_message);
			viewHolder.imageView = (VelvanorImageView) view.findViewById(R.id.chant_item_header_iv);
			viewHolder.sending = (ProgressBar) view.findViewById(R.id.chant_item_sending);
			viewHolder.error = (ImageView) view.findViewById(R.id.chant_item_sendError);
			viewHolder.senderText = (TextView) view.findViewById(R.id.chant_item_name_tv);
			viewHolder.systemMessage = (TextView) view.findViewById(R.id.chant_item_systemMessage);
			viewHolder.rightDesc = (TextView) view.findViewById(R.id.chant_item_rightDesc);
			viewHolder.contentText = (TextView) view.findViewById(R.id.chant_item_content_tv);
			viewHolder.giftImageView = (VelvanorImageView) view.findViewById(R.id.chant_item_gift_iv);
			view.setTag(viewHolder);
		}
		
		
		// Setting the id to the position lets loadImage find this row with findViewById(index).
		view.setId(position);
		// A position at or beyond the item count is returned without binding any message.
		if(position < getCount()){
			mMessage = getItem(position);
			mMessage.showMessage(viewHolder, getContext());
			mMessage.setOnDataClickListener(mOnDataClickListener);
		}
		
		return view;
	}
	
	private void loadImage(AbsListView view,int start,int end){
		// This branch serves the first onScroll, where end is the visible count minus one and can
		// fall below start: first 5 with 4 visible gives end 3, so indices 5 to 8 are loaded.
		if(mList == null || end < start){
			if(!mIsInit){
				// here end is a visible item count, so the range runs from start over that many rows
				int max = end + start;
				for(int index = start ; index <= max ; index++){
					// The visible range can reach past the last message, so the loop stops at the
					// list's end.
					if(index >= mList.size()){
						return;
					}
					if(isItemFirstLoadImage(index)){
						View target = view.findViewById(index);
						if(target != null){
							VelvanorImageView velvanorImageView = (VelvanorImageView) target.findViewById(R.id.chant_item_header_iv);
							getItem(index).loadImage(velvanorImageView);
							setItemFirstLoadImage(index);
						}
					}
				}
			}
			return;
		}
		for(int index = start ; index <= end ; index++){
			if(index >= mList.size()){
				return;
			}
			if(isItemFirstLoadImage(index)){
				View target = view.findViewById(index);
				if(target != null){
					VelvanorImageView velvanorImageView = (VelvanorImageView) target.findViewById(R.id.chant_item_header_iv);
					// The header image view is taken from the row found by id and handed to its
					// Message to load.
					getItem(index).loadImage(velvanorImageView);
					setItemFirstLoadImage(index);
				}
			}
		}
	}
	/**
	 * 判断某行是否是第一次加载图片
	 * @param position
	 * @return
	 */
	protected boolean isItemFirstLoadImage(int position){
		// A position counts as not yet loaded until setItemFirstLoadImage stores it; the stored
		// value itself is never read.
		if( mStateMap.get(position) == null){
			return true;
		}
		return false;
	}
	
	public void resetIsinit(){
		// Re-arms the one-time load in onScroll; mStateMap is not cleared, so positions already
		// loaded stay skipped.
		mIsInit = false;
	}
	
	/**
	 * 设置某行是否是第一次加载图片
	 * @param position
	 */
	protected void setItemFirstLoadImage(int position){
		mStateMap.put(position, true);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			int start = view.getFirstVisiblePosition();
			int end = view.getLastVisiblePosition();
			if(start < 0){
				start = 0;
			}
			loadImage(view,start,end);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(!mIsInit){
			// Unlike the other adapters, this does not require the list to start at row 0, which
			// is why loadImage handles an end smaller than start.
			if( visibleItemCount != 0){
				loadImage(view,firstVisibleItem,visibleItemCount - 1);
				mIsInit = true;
			}
		}
	}
}
