package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.adapters.data.MainYaoArea;
import com.privefen.tienalmusic.adapters.data.MainYaoCity;
import com.privefen.tienalmusic.adapters.data.MainYaoNearby;
import com.privefen.tienalmusic.adapters.data.MainYaoProvince;
import com.privefen.tienalmusic.adapters.data.MainYaoRecommend;
import com.privefen.tienalmusic.adapters.data.MainYaoYiYaoItem;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.MainSceneTrackListItemView;
import com.privefen.tienalmusic.adapters.views.SceneYaoCreateItem;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.HashMap;
import java.util.Map;

/**
 * The shake page: sections keyed 1 nearby, 2 area, 3 city, 4 province, 5 recommend, shown in that
 * order. Each section that has lists gets a title row (with a "more" button, except recommend)
 * followed by one MainSceneTrackListItemView per scene list; the nearby section ends with a
 * SceneYaoCreateItem row, whose click goes to the OnDataClickListener.
 */
public class MainYaoAdapter extends VelvanorBaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * onMainYaoListItemClick gets the list position, the row's SceneTrackList and the row view.
	 * onMainPageMoreClick gets the section type of the tapped title row.
	 */
	public interface MainYaoListItemClickListener {
		public void onMainYaoListItemClick(int position, Object item, View view);
		public void onMainPageMoreClick(int type);
	}

	/** View types: title row, scene list row, create row. */
	private static final int VIEW_HINT = 0;
	private static final int VIEW_SCENE = 1;
	private static final int VIEW_CREATE = 2;

	private Context mContext = null;
	private int mCount = 0;
	/**
	 * Maps each adapter position, from 0 to mCount - 1, to its row. The map is built once in the
	 * constructor, so later changes to the section map are not seen.
	 */
	private HashMap<Integer, RowData> mRowMap = new HashMap<Integer, RowData>();
	private boolean mIsInit = false;
	private MainYaoListItemClickListener mListener = null;
	private OnDataClickListener mOnDataClickListener = null;

	private static class RowData {
		int viewType;
		MainYaoYiYaoItem item;
		int index;

		RowData(int viewType, MainYaoYiYaoItem item, int index) {
			this.viewType = viewType;
			this.item = item;
			this.index = index;
		}
	}

	/**
	 * Rows are laid out in type order. For example, nearby with 2 lists, no area, city or
	 * province, and recommend with 3 lists gives: 0 title, 1 and 2 scene, 3 create, 4 title, 5 to
	 * 7 scene, so mCount is 8.
	 */
	public MainYaoAdapter(Context context, Map<Integer, MainYaoYiYaoItem> list) {
		mContext = context;
		mCount = 0;
		for (int i = MainYaoYiYaoItem.TYPE_NEARBY; i < MainYaoYiYaoItem.TYPE_MAX; i++) {
			MainYaoYiYaoItem item = list.get(i);
			// A missing section adds no rows at all. If nearby is missing, that includes the
			// create row.
			if (item == null) {
				continue;
			}
			int count = item.getItemCount();
			if (count > 0) {
				// The section learns the position of its title row.
				item.setHintPosition(mCount);
				mRowMap.put(mCount++, new RowData(VIEW_HINT, item, -1));
				for (int j = 0; j < count; j++) {
					mRowMap.put(mCount++, new RowData(VIEW_SCENE, item, j));
				}
			}
			// The create row follows nearby even when nearby has no lists.
			if (i == MainYaoYiYaoItem.TYPE_NEARBY) {
				mRowMap.put(mCount++, new RowData(VIEW_CREATE, item, -1));
			}
		}
	}

	public void setMainYaoListItemClickListener(MainYaoListItemClickListener listener) {
		mListener = listener;
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		RowData data = mRowMap.get(position);
		// Only scene rows have an item. Title and create rows give null.
		if (data != null && data.viewType == VIEW_SCENE) {
			return getTrackList(data);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		RowData data = mRowMap.get(position);
		// A position with no row is treated as a title row.
		return data != null ? data.viewType : VIEW_HINT;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of VIEW_ constants, since getItemViewType has to return 0 to
		// count - 1.
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only scene rows take list clicks. The create row reports through its own
		// OnDataClickListener.
		return getItemViewType(position) == VIEW_SCENE;
	}

	/**
	 * Each section class is asked for its own list at data.index. A section of any other class
	 * gives null.
	 */
	private TrackList getTrackList(RowData data) {
		MainYaoYiYaoItem item = data.item;
		if (item instanceof MainYaoNearby) {
			return ((MainYaoNearby) item).getTrackList(data.index);
		} else if (item instanceof MainYaoArea) {
			return ((MainYaoArea) item).getTrackList(data.index);
		} else if (item instanceof MainYaoCity) {
			return ((MainYaoCity) item).getTrackList(data.index);
		} else if (item instanceof MainYaoProvince) {
			return ((MainYaoProvince) item).getTrackList(data.index);
		} else if (item instanceof MainYaoRecommend) {
			return ((MainYaoRecommend) item).getTrackList(data.index);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// data is present for every position below mCount, which is all the list asks for.
		RowData data = mRowMap.get(position);
		int type = data.viewType;
		CommonViewHolder holder = null;
		View view = null;
		// The list recycles views per view type, so convertView is always of the kind this type
		// needs.
		if (convertView == null) {
			holder = new CommonViewHolder();
			if (type == VIEW_HINT) {
				view = new MainHintView(mContext);
				((MainHintView) view).showTopDivider(true);
			} else if (type == VIEW_SCENE) {
				view = new MainSceneTrackListItemView(mContext);
			} else {
				view = new SceneYaoCreateItem(mContext);
			}
			holder.mView = view;
			view.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}

		if (holder.mView instanceof MainHintView) {
			final MainYaoYiYaoItem item = data.item;
			MainHintView hintView = (MainHintView) holder.mView;
			hintView.setHintText(item.getHintText(mContext));
			hintView.setData(item);
			// The listener captures the section, so a recycled title row reports the section it
			// shows now. Recommend gets no "more" button.
			if (item.getType() != MainYaoYiYaoItem.TYPE_RECOMMEND) {
				hintView.showMoreButton(true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onMainPageMoreClick(item.getType());
						}
					}
				});
			} else {
				hintView.showMoreButton(false, null);
			}
		} else if (holder.mView instanceof MainSceneTrackListItemView) {
			MainSceneTrackListItemView itemView = (MainSceneTrackListItemView) holder.mView;
			TrackList trackList = getTrackList(data);
			if (trackList instanceof SceneTrackList) {
				itemView.setSceneTrackList((SceneTrackList) trackList);
			}
			// The row id is the adapter position, for the findViewById lookup in loadImage.
			itemView.setId(position);
			// Positions not yet loaded show the default image until scrolling stops. The others
			// load at once.
			if (!isItemFirstLoadImage(position)) {
				itemView.loadImage();
			} else {
				itemView.setDefaultImage();
			}
		} else if (holder.mView instanceof SceneYaoCreateItem) {
			((SceneYaoCreateItem) holder.mView).setOnDataClickListener(mOnDataClickListener);
		}
		return view;
	}

	/**
	 * Scene rows are told apart by their view, so the pull list's header rows need no offset.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view instanceof MainSceneTrackListItemView && mListener != null) {
			SceneTrackList item = ((MainSceneTrackListItemView) view).getScenePlayList();
			if (item != null) {
				mListener.onMainYaoListItemClick(position, item, view);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// The first position is lowered by one for the pull list's header row, while the last
			// is kept. Ids in the range with no row give null and are skipped in loadImage.
			int first = view.getFirstVisiblePosition() - 1;
			int last = view.getLastVisiblePosition();
			loadImage(view, first < 0 ? 0 : first, last);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the first screen once, because no idle state arrives before the first scroll.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int start, int end) {
		for (int i = start; i <= end; i++) {
			if (isItemFirstLoadImage(i)) {
				View v = view.findViewById(i);
				if (v instanceof IImageLoad) {
					((IImageLoad) v).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}
}
