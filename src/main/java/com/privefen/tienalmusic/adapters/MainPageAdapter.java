/*
 * Lays out the main page as one flat list of rows built from sectioned data. resetData walks the
 * section types in order and maps each row position to its section, and a section with more than
 * one entry gets a leading title row. getView builds a row view by section type on first use, then
 * fills it through the matching set method, which turns the row position into an index inside the
 * section. Image loading is deferred: rows flagged by isItemFirstLoadImage get a default image,
 * and the scroll callbacks later load images for visible rows, finding them by the id each row
 * received in getView. Clicks from row views, title more buttons and the list itself all become
 * calls on one optional MainPageListItemClickListener, and the scroll and click callbacks treat
 * list positions as two more than adapter positions.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.adapters.data.MainAlbum;
import com.privefen.tienalmusic.adapters.data.MainHotMusic;
import com.privefen.tienalmusic.adapters.data.MainHotTone;
import com.privefen.tienalmusic.adapters.data.MainPagerItem;
import com.privefen.tienalmusic.adapters.data.MainPartner;
import com.privefen.tienalmusic.adapters.data.MainRecommend;
import com.privefen.tienalmusic.adapters.data.MainSceneTrackList;
import com.privefen.tienalmusic.adapters.data.MainSingleMusic;
import com.privefen.tienalmusic.adapters.data.MainSpecial;
import com.privefen.tienalmusic.adapters.data.MainSubject;
import com.privefen.tienalmusic.adapters.data.MainVelvanor;
import com.privefen.tienalmusic.adapters.data.MainTrackList;
import com.privefen.tienalmusic.adapters.data.VelvanorTypeItem;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.MainAlbumItemView;
import com.privefen.tienalmusic.adapters.views.MainSceneTrackListItemView;
import com.privefen.tienalmusic.adapters.views.MainSpecialItemView;
import com.privefen.tienalmusic.adapters.views.MainVelvanorItemView;
import com.privefen.tienalmusic.adapters.views.MainTrackListItemView;
import com.privefen.tienalmusic.adapters.views.MainWeListenItemView;
import com.privefen.tienalmusic.adapters.views.NewTrackListItemView;
import com.privefen.tienalmusic.adapters.views.PartnerItemView;
import com.privefen.tienalmusic.adapters.views.RingBoxItemView;
import com.privefen.tienalmusic.adapters.views.SubjectItemView;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.data.Album;
import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.SpecialInfo;
import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.WeListen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.HashMap;

/**
 * Acts as the list's adapter and, through onItemClick, as its item click listener;
 * onScrollStateChanged and onScroll below override members that VelvanorBaseAdapter declares.
 */
public class MainPageAdapter extends VelvanorBaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Receives every click the adapter forwards; type arguments are MainPagerItem section types,
	 * and data is the entry behind the clicked row or sub-item.
	 */
	public interface MainPageListItemClickListener {
		public void onMainPageListItemClick(int type, Object data, View view);
		public void onMainPageMoreClick(int type);
		public void onVelvanorItemTypeClick(VelvanorTypeItem data);
		public void onNewTrackPlayClick(VelvanorMusicInfo musicInfo);
		public void onItemTagClick(int type,Object data);
	}
	private Context mContext = null;
	/**
	 * Total row count with title rows included; after resetData it equals the number of keys in
	 * mTypeMap.
	 */
	private int mCount = 0;
	/**
	 * Maps each row position from 0 to mCount minus 1 to its section and row kind; positions
	 * outside that range have no entry.
	 */
	private HashMap<Integer, ItemTypeData> mTypeMap = null;
	/**
	 * Set once onScroll has done the first image pass for the current data.
	 */
	private boolean mIsInit = false;
	
	/**
	 * Optional; every forwarding path checks it for null, so clicks made before it is set are
	 * dropped.
	 */
	private MainPageListItemClickListener mListener = null;
	
	/**
	 * datalist must not be null, since resetData reads from it directly.
	 */
	public MainPageAdapter(Context context,HashMap<Integer, MainPagerItem> datalist) {
		super();
		mContext = context;
		resetData(datalist);
	}
	
	/**
	 * Rebuilds the row map in place and does not notify the list itself; clearing mIsInit lets the
	 * next onScroll run a fresh first image pass.
	 */
	public void resetData(HashMap<Integer, MainPagerItem> datalist) {
		if (mTypeMap == null) {
			mTypeMap = new HashMap<Integer, ItemTypeData>();
		} else {
			mTypeMap.clear();
		}
		mCount = 0;
		
		mIsInit = false;
		
		MainPagerItem item = null;
		// Sections are laid out in ascending type order from TYPE_SPECIAL up to TYPE_MAX minus 1,
		// and missing or empty sections take no rows. Example: a special section with 3 rows at
		// mCount 0 gives title row 0 and content rows 1 and 2; a one-row section of a later type
		// then takes row 3 with no title, ending with mCount 4.
		for(int i = MainPagerItem.TYPE_SPECIAL; i < MainPagerItem.TYPE_MAX;i++ ) {
			item = datalist.get(i);
			if (item != null 
					&& item.getItemCount() > 0) {
				int j = 0;
				if (item.getItemCount() > 1) { // 如果只有一项，则不显示标题
					// The title position is stored on the section so the set methods can turn row
					// positions into entry indexes.
					item.setHintPosition(mCount);
					mTypeMap.put(mCount, new ItemTypeData(MainPagerItem.TYPE_HINT, MainPagerItem.TYPE_HINT, item));
					j = 1; // 再接下来只显示内容
				} 
				for (; j < item.getItemCount(); j++) {
					// Content rows use the section's own type both as view type and as data type.
					mTypeMap.put(mCount + j, new ItemTypeData(i, i, item));
				}
				mCount += item.getItemCount();
			}
		}
		Log.e("tmdev","MainPageAdapter mCount="+mCount);
	}
	
	public void setMainPageListItemClickListener (MainPageListItemClickListener l) {
		mListener = l;
	}
	

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole section the row belongs to, not the single entry; position must be
		// below getCount, as an unmapped position has no data to read.
		return getItemTypeData(position).data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean areAllItemsEnabled () {
		// Some rows are disabled by isEnabled, so the list must ask about each row.
		return false;
	}
	
	@Override
    public boolean isEnabled(int position) {
		// Title rows and the velvanor music, track list, new recommend and album sections are
		// disabled, so the list sends them no onItemClick; those sections report clicks through
		// the listeners they receive in setData instead. Unknown positions give -1 and count as
		// enabled.
		int type = getItemDataType(position);
		if (type == MainPagerItem.TYPE_HINT
				|| type == MainPagerItem.TYPE_VELVANOR_MUSIC
				|| type == MainPagerItem.TYPE_TRACK_LIST
				|| type == MainPagerItem.TYPE_NEW_RECOMMEND
				|| type == MainPagerItem.TYPE_ALBUM) {
            return false;
		} else {
			return true;
		}
    }

	@Override
	public int getItemViewType(int position) {
		// Unmapped positions, such as those past mCount, fall back to view type 0.
		ItemTypeData type = mTypeMap.get(position);
		if (type != null) {
			return type.listType;
		} else {
			return 0;
		}
	}
	
    @Override
    public int getViewTypeCount() {
        // Every listType must stay below TYPE_MAX, because the list only accepts view types from 0
        // to getViewTypeCount minus 1; section types from the loop in resetData meet this, and
        // TYPE_HINT must as well.
        return MainPagerItem.TYPE_MAX;
    }
    
    public ItemTypeData getItemTypeData(int position) {
    	return mTypeMap.get(position);
    }
 
    public int getItemDataType(int position) {
    	// Returns -1 when the position has no row.
    	ItemTypeData item = mTypeMap.get(position);
    	if (item != null) {
    		return item.dataType;
    	}
    	return -1;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView = null;
		CommonViewHolder holder = null;
		ItemTypeData data = getItemTypeData(position);
		// The list only hands back a recycled view from a row of the same view type, so the view
		// built by createTypeView for that type can be refilled as it is.
		if (convertView == null) {
			holder = new CommonViewHolder();
			convertView = createTypeView(data);
			holder.mView = convertView;
			contentView = holder.mView;
			contentView.setTag(holder);
		} else {
			holder = (CommonViewHolder)convertView.getTag();
			contentView = holder != null ? holder.mView : null;
		}
		// Reached when a recycled view carries no holder tag; it is returned unchanged and
		// unfilled.
		if ( holder == null || contentView == null) {
			Log.e("tmdev","convertView == null position="+position);
			return convertView;
		}
		// The row's adapter position becomes its view id, which loadImage passes to findViewById
		// to find the row on screen; refilling a recycled view replaces the id with its new
		// position.
		contentView.setId(position);
		setData(holder, position, data);
		// Rows still flagged by isItemFirstLoadImage only get the default image here and wait for
		// loadImage from the scroll callbacks, while unflagged rows load their images at once;
		// title rows load no images.
		if (data.dataType != MainPagerItem.TYPE_HINT){
			if (holder.mView instanceof IImageLoad) {
				if (!isItemFirstLoadImage(position)) {
					((IImageLoad)holder.mView).loadImage();
				} else {
					((IImageLoad)holder.mView).setDefaultImage();
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Builds an empty row view for the data type; rows of one type share recycled views, so no
	 * entry data is set here.
	 */
	private View createTypeView(ItemTypeData data) {
		View view = null;
		switch(data.dataType) {
			case MainPagerItem.TYPE_HINT:
				view = new MainHintView(mContext);
				((MainHintView)view).showTopDivider(true);
				break;
			case MainPagerItem.TYPE_SPECIAL:
				view = new MainSpecialItemView(mContext);
				break;
			case MainPagerItem.TYPE_VELVANOR_MUSIC:
				view = new MainVelvanorItemView(mContext);
				break;
			case MainPagerItem.TYPE_SCENE_TRACK_LIST:
				view = new MainSceneTrackListItemView(mContext);
				break;
			case MainPagerItem.TYPE_TRACK_LIST:
				// The entry count is read only when the view is built, to size it; setData later
				// passes the list itself.
				MainTrackList musics1 = ((MainTrackList)data.data);
				int count1 = musics1.list != null?musics1.list.size():0;
				view = new MainTrackListItemView(mContext, count1, false);
				break;
			case MainPagerItem.TYPE_HOT_TRACK:
				view = new TrackItemView(mContext, 1);
				break;
			case MainPagerItem.TYPE_NEW_RECOMMEND:
				MainRecommend musics2 = ((MainRecommend)data.data);
				int count2 = musics2.list != null?musics2.list.size():0;
				view = new NewTrackListItemView(mContext, count2);
				break;
			case MainPagerItem.TYPE_SINGLE_MUSIC:
				view = new MainWeListenItemView(mContext);
				break;
			case MainPagerItem.TYPE_TONE:
				view = new RingBoxItemView(mContext);
				break;
			case MainPagerItem.TYPE_ALBUM:
				view = new MainAlbumItemView(mContext);
				break;
			case MainPagerItem.TYPE_SUBJECT:
				view = new SubjectItemView(mContext, 1);
				break;
			case MainPagerItem.TYPE_PARTNER:
				view = new PartnerItemView(mContext, 1);
				break;
			default:
				view = null;
				break;
		}
		return view;
	}
	
	/**
	 * Each case checks the view's class before casting, so a view of another class is left
	 * unfilled instead of failing.
	 */
	private void setData(CommonViewHolder holder,int position,ItemTypeData data) {
		switch(data.dataType) {
			case MainPagerItem.TYPE_HINT:
				if (holder.mView instanceof MainHintView) {
					setMainHintView((MainHintView)holder.mView, data);
				}
				break;
			case MainPagerItem.TYPE_SPECIAL:
				if (holder.mView instanceof MainSpecialItemView) {
					setMainSpecialItemView((MainSpecialItemView) holder.mView, position, data);
				}
				break;
			case MainPagerItem.TYPE_VELVANOR_MUSIC:
				if (holder.mView instanceof MainVelvanorItemView) {
					setMainVelvanorItemView((MainVelvanorItemView) holder.mView, position, data);
				}
				break;
			case MainPagerItem.TYPE_SCENE_TRACK_LIST:
				if (holder.mView instanceof MainSceneTrackListItemView) {
					setMainSceneTrackListItemView((MainSceneTrackListItemView) holder.mView, position, data);
				}
				break;
			case MainPagerItem.TYPE_TRACK_LIST:
				if (holder.mView instanceof MainTrackListItemView) {
					setMainTrackListItemView((MainTrackListItemView) holder.mView, data);
				}
				break;
			case MainPagerItem.TYPE_HOT_TRACK:
				if (holder.mView instanceof TrackItemView) {
					setHotMusicItemView((TrackItemView) holder.mView, position, data);
				}
				break;
			case MainPagerItem.TYPE_NEW_RECOMMEND:
				if (holder.mView instanceof NewTrackListItemView) {
					setNewRecommendItemView((NewTrackListItemView) holder.mView, position, data);
				}
				break;
			case MainPagerItem.TYPE_SINGLE_MUSIC:
				if (holder.mView instanceof MainWeListenItemView) {
					setMainWeListenItemView((MainWeListenItemView) holder.mView, position, data);
				}
				break;
			case MainPagerItem.TYPE_TONE:
				if (holder.mView instanceof RingBoxItemView) {
					setMainToneItemView((RingBoxItemView) holder.mView, position, data);
				}
				break;
			case MainPagerItem.TYPE_ALBUM:
				if (holder.mView instanceof MainAlbumItemView) {
					setMainAlbumItemView((MainAlbumItemView) holder.mView, data);
				}
				break;
			case MainPagerItem.TYPE_SUBJECT:
				if (holder.mView instanceof SubjectItemView) {
					setSubjectItemView((SubjectItemView) holder.mView, position, data);
				}
				break;
			case MainPagerItem.TYPE_PARTNER:
				if (holder.mView instanceof PartnerItemView) {
					setMainPartnerItemView((PartnerItemView) holder.mView, position, data);
				}
				break;
			default:
				break;
		}
	}
	
	private void setMainHintView(MainHintView view,ItemTypeData data) {
		view.setHintText(data.data.getHintText(mContext));
		// The section type stored here is read back by mOnMoreClickListener to tell which
		// section's more button was pressed.
		view.setData(data.data.getType());
		// Special, Velvanor music and single music sections have no more button, all other known
		// types show it; unknown types leave the button as it was on a recycled view.
		switch (data.data.getType()) {
			case MainPagerItem.TYPE_SPECIAL:
			case MainPagerItem.TYPE_VELVANOR_MUSIC:
			case MainPagerItem.TYPE_SINGLE_MUSIC:
					view.showMoreButton(false, null);
					break;
			case MainPagerItem.TYPE_SCENE_TRACK_LIST:
			case MainPagerItem.TYPE_TRACK_LIST:
			case MainPagerItem.TYPE_HOT_TRACK:
			case MainPagerItem.TYPE_NEW_RECOMMEND:
			case MainPagerItem.TYPE_TONE:
			case MainPagerItem.TYPE_DIGIT_ALBUM:
			case MainPagerItem.TYPE_ALBUM:
			case MainPagerItem.TYPE_SUBJECT:
			case MainPagerItem.TYPE_PARTNER:
					view.showMoreButton(true, mOnMoreClickListener);
					break;
			default:
					break;
		}
	}

	private void setMainSpecialItemView(MainSpecialItemView view,
			int position, ItemTypeData data) {
		MainSpecial specials = ((MainSpecial)data.data);
		// Row positions count the title row, so the entry index starts one past the title.
		// Example: title at 5 and position 7 give index 1.
		int index = position - specials.getHintPosition()-1;
		SpecialInfo item = specials.getSpecialInfo(index);
		if (item != null) {
			view.setSpecialInfo(item);
		}
	}
	
	private void setMainVelvanorItemView(MainVelvanorItemView view,
			int position, ItemTypeData data) {
		MainVelvanor velvanorItems = ((MainVelvanor)data.data);
		// The whole list goes into a single row view, so position is not used.
		if (velvanorItems.list != null) {
			view.setVelvanorTypeItemList(velvanorItems.list,mOnDataClickListener);
		}
	}
	
	private void setMainWeListenItemView(MainWeListenItemView view,
			int position, ItemTypeData data) {
		MainSingleMusic musics = ((MainSingleMusic)data.data);
		if (musics.list != null) {
			WeListen item = musics.getWeListen(position - musics.getHintPosition()-1);
			if (item != null) {
				view.setWeListen(item);
			}
		}
	}
	
	private void setNewRecommendItemView(NewTrackListItemView view,
			int position, ItemTypeData data) {
		MainRecommend items = ((MainRecommend)data.data);
		if (items.list != null) {
			// The listener lets the row report both an item click and a play click, which leave
			// through different page listener methods.
			view.setVelvanorMusicInfo(items.list,mNewTrackItemClickListener);
		}
	}
	
	private void setMainTrackListItemView(MainTrackListItemView view,
			ItemTypeData data) {
		MainTrackList musics = ((MainTrackList)data.data);
		if (musics.list != null) {
			// All track lists share one row view; its clicks come back through
			// mTrackListItemClickListener.
			view.setTrackList(musics.list, mTrackListItemClickListener);
		}
	}
	
	private void setMainAlbumItemView(MainAlbumItemView view,
			ItemTypeData data) {
		MainAlbum items = ((MainAlbum)data.data);
		if (items.list != null) {
			view.setAlbumList(items.list, mAlbumItemClickListener);
		}
	}
	
	private void setMainToneItemView(RingBoxItemView view,
			int position, ItemTypeData data) {
		MainHotTone ringbox = ((MainHotTone)data.data);
		RingBox item = ringbox.getRingBox(position - ringbox.getHintPosition()-1);
		if (item != null) {
			view.setRingBox(item);
		}
	}
	
	private void setMainSceneTrackListItemView(MainSceneTrackListItemView view,
			int position, ItemTypeData data) {
		MainSceneTrackList scentlist = ((MainSceneTrackList)data.data);
		SceneTrackList item = scentlist.getSceneTrackList(position - scentlist.getHintPosition()-1);
		if (item != null) {
			view.setSceneTrackList(item);
		}
	}
	
	private void setMainPartnerItemView(PartnerItemView view,
			int position, ItemTypeData data) {
		MainPartner partnerlist = ((MainPartner)data.data);
		Partner item = partnerlist.getPartner(position - partnerlist.getHintPosition()-1);
		if (item != null) {
			view.setPartner(item);
		}
	}
	
	private void setSubjectItemView(SubjectItemView view,
			int position, ItemTypeData data) {
		MainSubject subjectlist = ((MainSubject)data.data);
		Subject item = subjectlist.getSubject(position - subjectlist.getHintPosition()-1);
		if (item != null) {
			view.setSubject(item);
		}
	}
	
	private void setHotMusicItemView(TrackItemView view,
			int position, ItemTypeData data) {
		MainHotMusic musics = ((MainHotMusic)data.data);
		VelvanorMusicInfo item = musics.getHotMusic(position - musics.getHintPosition()-1);
		if (item != null) {
			// Tag or other data clicks inside a hot track row go through mOnDataClickListener,
			// which forwards them as onItemTagClick because the sender is not a
			// MainVelvanorItemView.
			view.setOnDataClickListener(mOnDataClickListener);
			view.setMusicInfo(item);
		}
	}
	 
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads images only once scrolling stops. The list counts two header rows before the
		// adapter's rows, so both ends are shifted by two. Example: list rows 1 to 9 on screen
		// give adapter rows 0 to 7, with the start of -1 clamped to 0.
		if (scrollState == SCROLL_STATE_IDLE ) {		
			int start = view.getFirstVisiblePosition() - 2;
			if (start < 0) {
				start = 0;
			}
			int end = view.getLastVisiblePosition() - 2;
			loadImage(view, start, end);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs once per data set, on the first scroll callback that shows rows at the top, so the
		// first screen gets images without waiting for a scroll; the end uses the same shift of
		// two, and start 0 is taken as adapter row 0.
		if (!mIsInit && firstVisibleItem ==0 && visibleItemCount != 0) {
			int end = visibleItemCount - 2;
			loadImage(view, firstVisibleItem, end);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view,int start,int end) {
		// Nothing to do when the range is empty, for example when only header rows are visible.
		if (end < start) {
			return ;
		}
		for (int i=start; i <= end; i++) {
			ItemTypeData data = getItemTypeData(i);
			// Only rows still flagged by isItemFirstLoadImage are loaded here; positions past
			// mCount have no data and are skipped.
			if ( data != null
					&& data.dataType != MainPagerItem.TYPE_HINT
						&& isItemFirstLoadImage(i)) {
				// Finds the row by the id getView gave it; a row not currently in the list yields
				// null and is skipped, keeping its flag for a later pass.
				View oneView = view.findViewById(i);
				if (oneView != null && oneView instanceof IImageLoad) {
					((IImageLoad)oneView).loadImage();
					// The row is marked only after a view was found and its images were requested.
					setItemFirstLoadImage(i);
				}
			}
		}
	}
	
	/**
	 * Track list rows are disabled in the list, so their clicks reach the page listener only
	 * through this bridge, tagged as TYPE_TRACK_LIST.
	 */
	private MainTrackListItemView.TrackListItemClickListener mTrackListItemClickListener = new MainTrackListItemView.TrackListItemClickListener () {

		@Override
		public void onTrackListItemClick(TrackList trackList, View view) {
			if (mListener != null) {
				mListener.onMainPageListItemClick(MainPagerItem.TYPE_TRACK_LIST, trackList, view);
			}
		}
		
	};
	
	/**
	 * Album rows are disabled as well; their clicks leave here tagged as TYPE_ALBUM.
	 */
	private MainAlbumItemView.AlbumItemClickListener mAlbumItemClickListener = new MainAlbumItemView.AlbumItemClickListener () {

		@Override
		public void onAlbumItemClick(Album item, View view) {
			if (mListener != null) {
				mListener.onMainPageListItemClick(MainPagerItem.TYPE_ALBUM, item, view);
			}
		}
		
	};
	 
	/**
	 * Shared by all title rows; the pressed row's stored section type tells the page listener
	 * which section's more button was pressed, and clicks from views other than MainHintView are
	 * ignored.
	 */
	private View.OnClickListener mOnMoreClickListener = new View.OnClickListener () {

		@Override
		public void onClick(View v) {
			if (mListener != null && v instanceof MainHintView) {
				int type = (Integer)((MainHintView)v).getData();
				mListener.onMainPageMoreClick(type);				
			}
		}
		
	}; 
	
	/**
	 * Shared by velvanor rows and hot track rows.
	 */
	private OnDataClickListener mOnDataClickListener = new OnDataClickListener () {

		@Override
		public void onDataClick(View v,int type,Object data) {
			if (mListener != null) {
				// A click from a type-2 section view carries a VelvanorTypeItem; all other senders
				// are passed on as a tag click with their own type and data.
				if(v instanceof MainVelvanorItemView ){
					mListener.onVelvanorItemTypeClick((VelvanorTypeItem) data);
				} else {
					mListener.onItemTagClick(type, data);
				}
			}
		}
	};
	
	/**
	 * Reads the entry that the clicked row view currently shows instead of indexing the section
	 * again. Types with no case here, such as title rows, and views of an unexpected class give
	 * null.
	 */
	public Object getItemData(int type, View view) {
		Object data = null;
		switch (type) {
			case MainPagerItem.TYPE_HOT_TRACK: {
				if (view instanceof TrackItemView) {
					data = ((TrackItemView) view).getMusicInfo();
				}
				break;
			}
			case MainPagerItem.TYPE_SINGLE_MUSIC: {
				if (view instanceof MainWeListenItemView) {
					data = ((MainWeListenItemView) view).getWeListen();
				}
				break;
			}
			case MainPagerItem.TYPE_SPECIAL: {
				if (view instanceof MainSpecialItemView) {
					data = ((MainSpecialItemView) view).getSpecial();
				}
				break;
			}
			case MainPagerItem.TYPE_SCENE_TRACK_LIST: {
				if (view instanceof MainSceneTrackListItemView) {
					return ((MainSceneTrackListItemView) view).getScenePlayList();
				}
				break;
			}
			case MainPagerItem.TYPE_SUBJECT:{
				if (view instanceof SubjectItemView) {
					data = ((SubjectItemView) view).getSubject();
				}
				break;
			}
			case MainPagerItem.TYPE_PARTNER:{
				if (view instanceof PartnerItemView) {
					data = ((PartnerItemView) view).getPartner();
				}
				break;
			}
			case MainPagerItem.TYPE_TONE:{
				if (view instanceof RingBoxItemView) {
					data = ((RingBoxItemView) view).getRingBox();
				}
				break;
			}
			default:
				break;
		}
		return data;
	}


	/**
	 * New recommend rows are disabled, so both clicks inside them arrive here: an item click
	 * leaves as a list item click of TYPE_NEW_RECOMMEND, and a play click goes to
	 * onNewTrackPlayClick.
	 */
	private NewTrackListItemView.NewTrackItemClickListener mNewTrackItemClickListener = new NewTrackListItemView.NewTrackItemClickListener(){

		@Override
		public void onNewTrackItemClick(VelvanorMusicInfo data,
				View view) {
			if (mListener != null) {
				mListener.onMainPageListItemClick(MainPagerItem.TYPE_NEW_RECOMMEND, data, view);
			}
		}

		@Override
		public void onNewTrackPlayClick(VelvanorMusicInfo musicInfo,
				View view) {
			if (mListener != null) {
				mListener.onNewTrackPlayClick(musicInfo);
			}
		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// list positions are offset by two header rows
		int type = getItemDataType(position - 2);
		// Nothing is forwarded when the row has no readable entry or no listener is set.
		Object data = getItemData(type, view);
		if (data != null && mListener != null) {
			mListener.onMainPageListItemClick(type, data, view);
		}
	}
	
	/**
	 * Describes one row: the view type handed to the list, the data type used to build and fill
	 * the view, and the section that holds the row's entry. resetData always passes the same value
	 * for both types.
	 */
	private static class ItemTypeData {
		int listType;
		int dataType;
		MainPagerItem data;
		public ItemTypeData (int type, int viewType,MainPagerItem obj) {
			listType = type;
			dataType = viewType;
			data = obj;
		}
	}
	
}
