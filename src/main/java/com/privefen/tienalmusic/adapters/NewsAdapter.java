/*
 * Shows events and then news in a RecyclerView, each section headed by a hint row, and reports
 * clicks through one OnDataClickListener. getItemViewType maps a position to a row kind,
 * onCreateViewHolder builds the matching view, and onBindViewHolder turns the position back into a
 * list index using the same layout. Hint rows store their section type as view data, and the
 * shared more-button listener hands that type to the callback, while item rows hand over their
 * NewsInfo or EventInfo. The lists are held by reference, so their sizes at each call decide the
 * layout.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SuperViewHolder;
import com.privefen.tienalmusic.adapters.views.EventItemView;
import com.privefen.tienalmusic.adapters.views.NewsItemView;
import com.privefen.tienalmusic.data.EventInfo;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<SuperViewHolder> {
	public static final int TYPE_TIP = 1;
	public static final int TYPE_NEWS = 2;
	public static final int TYPE_EVENT = 3;
	private Context context;
	private List<NewsInfo> listNews;
	private List<EventInfo> listEvent;
	private OnDataClickListener onDataClickListener;
	/**
	 * Shared by every hint row; the type it reports is what onBindViewHolder stored with setData,
	 * TYPE_EVENT for the top hint and TYPE_NEWS for the second, so the row must have been bound
	 * before its button is clicked.
	 */
	private View.OnClickListener mOnMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(onDataClickListener != null && (view instanceof MainHintView)){
				MainHintView hintView = (MainHintView) view;
				int type = (Integer)hintView.getData();
				onDataClickListener.onDataClick(hintView, type, null);
			}
		}
	};
	
	public void setOnDataClickListener(OnDataClickListener onDataClickListener){
		this.onDataClickListener = onDataClickListener;
	}

	public NewsAdapter(Context context, List<NewsInfo> listNews, List<EventInfo> listEvent) {
		this.context = context;
		this.listNews = listNews;
		this.listEvent = listEvent;
	}

	@Override
	public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		switch (viewType) {
		case TYPE_TIP:
			MainHintView hintView = new MainHintView(context);
			hintView.showMoreButton(true, mOnMoreClickListener);
			view = hintView;
			break;
		case TYPE_NEWS:
			view = new NewsItemView(context);
			break;
		case TYPE_EVENT:
			view = new EventItemView(context);
			break;
		default:
			break;
		}
		return new SuperViewHolder(view);
	}

	@Override
	public int getItemCount() {
		// The two extra rows are the hint headers: with 3 events and 4 news the count is 9, and
		// with both lists empty it is still 2.
		return listNews.size() + listEvent.size() + 2;
	}

	@Override
	public void onBindViewHolder(SuperViewHolder viewHolder, final int position) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_TIP:
			String tip = null;
			int status = TYPE_NEWS;
			// Position 0 is the event header; the only other hint position is listEvent.size() +
			// 1, the news header.
			if (0 == position) {
				tip = context.getResources().getString(R.string.main_event);
				status = TYPE_EVENT;
			} else {
				tip = context.getResources().getString(R.string.main_news);
			}
			MainHintView hintView = (MainHintView) viewHolder.itemView;
			hintView.setHintText(tip);
			hintView.setData(status);

			break;
		case TYPE_NEWS:
			// News rows come after the event header, the events and the news header, so with 3
			// events position 5 maps to index 5 - 2 - 3 = 0.
			final NewsInfo newsInfo = listNews.get(position-2-listEvent.size());
			final NewsItemView newsItemView = (NewsItemView) viewHolder.itemView;
			newsItemView.setNewsInfoWithImg(newsInfo);
			newsItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != onDataClickListener) {
						onDataClickListener.onDataClick(newsItemView, 0, newsInfo);
					}
				}
			});
			break;
		case TYPE_EVENT:
			// Event rows follow the header at position 0, so position 1 reads index 0.
			final EventInfo eventInfo = listEvent.get(position - 1);
			final EventItemView eventItemView = (EventItemView) viewHolder.itemView;
			eventItemView.setEventInfoWithImg(eventInfo);
			eventItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != onDataClickListener) {
						onDataClickListener.onDataClick(eventItemView, 0, eventInfo);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (0 == position) {
			return TYPE_TIP;
		} else if (position < listEvent.size() + 1) {
			return TYPE_EVENT;
		} else if (position == listEvent.size() + 1) {
			return TYPE_TIP;
		} else {
			return TYPE_NEWS;
		}
	}

}
