/*
 * Backs a recommendation or search ranking list whose leading rows depend on mRankInfo.type,
 * followed by one TrackRecommendRankItemView for each track in mRankInfo.mMusicList. With type 0
 * the list begins with an intro text row, a search view and a hint title (view types 0, 1 and 2).
 * With any other type it begins with the intro row and a ListActionBar showing the track count
 * (types 0 and 3). getView creates a view for each type through createTypeView and binds it
 * through setData, which also passes mListener to the search view, the action bar and the track
 * rows. Track rows use their adapter position as view id, and the scroll callbacks load their
 * images lazily.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.data.RecommendRankInfo;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.TextInfoItemView;
import com.privefen.tienalmusic.adapters.views.TrackRecommendRankItemView;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.RecommendRankSearchView;

import java.util.ArrayList;

/*
 * 排行榜列表
 */
public class TrackRecommendRankListAdapter extends VelvanorBaseAdapter {
    /**
     * View type codes shared by getItemViewType, createTypeView and setData: TypeMy, TypeWeekend
     * and TypeList are codes 0, 1 and 2, and the action bar (3) and the track row (4) are written
     * as bare numbers.
     */
    public static final int TypeMy = 0;
    public static final int TypeWeekend = 1;
    public static final int TypeList = 2;
    /**
     * Number of view types, codes 0 through 4, returned by getViewTypeCount; it must stay above
     * the highest code that getItemViewType returns.
     */
    public static final int TypeCount = 5;
    private ArrayList<VelvanorMusicInfo> mMusicList = null;
    private boolean mIsInit = false;
    private Context mContext = null;
    private boolean mHasHeader = false;
    private RecommendRankInfo mRankInfo;
    /**
     * Text shown in the intro row (type 0).
     */
    private String intro;

    public TrackRecommendRankListAdapter(Context context, boolean hasHeader, RecommendRankInfo info, String intro) {
        super();
        mHasHeader = hasHeader;
        mContext = context;
        mRankInfo = info;
        // getCount and the track rows read mRankInfo.mMusicList directly, while getItem reads this
        // field, which holds the list reference taken here.
        mMusicList = mRankInfo.mMusicList;
        this.intro = intro;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only track rows are enabled: positions from 3 on for type 0 and from 2 on for other
        // types, matching the leading rows added in getCount; without rank info nothing is
        // enabled.
        return mRankInfo == null ? false : mRankInfo.type == 0 ? position > 2 : position > 1;
    }

    @Override
    public int getCount() {
        if (mRankInfo.type == 0) {
            // The leading rows are added to the track count, so 10 tracks give 13 rows for type 0
            // and 12 for any other type.
            return mRankInfo.mMusicList.size() + 3;
        }
        return mRankInfo.mMusicList.size() + 2;
    }

    /**
     * With type 0, position 5 reads track index 2; with another type it reads index 3.
     */
    @Override
    public Object getItem(int position) {
        // getCurrListDataPostion does not subtract the header rows, so the header row count is
        // subtracted here before indexing the list.
        return mMusicList != null ? mMusicList.get(getCurrListDataPostion(position) - (mRankInfo.type == 0 ? 3 : 2)) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Without rank info, every row reports type 0.
        if (mRankInfo == null) {
            return 0;
        }
        if (mRankInfo.type == 0) {
            // For type 0, positions 0, 1 and 2 are each their own view type (intro, search view,
            // hint), and every later position is a track row, so position 7 gives 4.
            return position < 3 ? position : 4;
        } else {
            // For other types the order is the intro row, then the action bar (3), then the track
            // rows (4).
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 3;
            } else {
                return 4;
            }
        }

    }

    @Override
    public int getViewTypeCount() {
        return TypeCount;
    }

    /**
     * Builds a new view for a type code; getItemViewType only yields codes 0 to 4, and each has a
     * case here, so getView never gets null from the default branch.
     */
    private View createTypeView(int type) {
        View view = null;
        switch (type) {
            case TypeMy: 
                view = new TextInfoItemView(mContext);
                break;
            case TypeWeekend:
                view = new RecommendRankSearchView(mContext);
                break;
            case TypeList:
                view = new MainHintView(mContext);
                break;
            case 3:
                view = new ListActionBar(mContext, 0);
                break;
            case 4:
                view = new TrackRecommendRankItemView(mContext);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Runs on every getView call, for new and recycled views alike, so each per-row setting is
     * applied again here.
     */
    private void setData(CommonViewHolder holder, int type, int position) {
        switch (type) {
            case TypeMy:
                if (holder.mView instanceof TextInfoItemView) {
                    ((TextInfoItemView) holder.mView).setText(intro);
                    // The same main padding from VelvanorApplication is used for the image margin
                    // and for three of the four child padding values; the fourth is 0.
                    int padding = VelvanorApplication.getMainPadding();
                    ((TextInfoItemView) holder.mView).setImageMargin(padding, padding);
                    ((TextInfoItemView) holder.mView).setChildViewPadding(padding, padding, 0, padding);
                }
                break;
            case TypeWeekend:
                if (holder.mView instanceof RecommendRankSearchView) {
                    ((RecommendRankSearchView) holder.mView).setListener(mListener);
                }
                break;
            case TypeList:
                if (holder.mView instanceof MainHintView) {
                    ((MainHintView) holder.mView).showMoreButton(false, null);
                    // isShowRecommend picks the hint title: the recommend list string when it is
                    // set, the search result string when it is not.
                    if (mRankInfo.isShowRecommend) {
                        ((MainHintView) holder.mView).setHintText(mContext.getResources().getString(R.string.recommend_list));
                    } else {
                        ((MainHintView) holder.mView).setHintText(mContext.getResources().getString(R.string.search_result));
                    }
                }
                break;
            case 3:
                if (holder.mView instanceof ListActionBar) {
                    // The track count sits between two string resources, so 10 tracks give
                    // total_music_1 + "10" + total_music_2.
                    String info = mContext.getString(R.string.total_music_1) + mRankInfo.mMusicList.size() + mContext.getString(R.string.total_music_2);
                    ((ListActionBar) holder.mView).setInfoText(info);
                    ((ListActionBar) holder.mView).setBatchActionClickListener(0, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // mListener is read when the button is clicked, not when the row is
                            // bound, so a listener set later still receives the click; code 0 is
                            // the batch action and code 1 (below) is batch play, both reported
                            // with the action bar and an empty string.
                            if (mListener != null) {
                                mListener.onDataClick(holder.mView, 0, "");
                            }
                        }
                    });
                    ((ListActionBar) holder.mView).setBatchPlayClickListener(1, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onDataClick(holder.mView, 1, "");
                            }
                        }
                    });
                }
                break;
            case 4:
                if (holder.mView instanceof TrackRecommendRankItemView) {
                    ((TrackRecommendRankItemView) holder.mView).setOnDataClickListener(mListener);
                    // The listener is handed over at bind time, and the id is the adapter position
                    // that loadImage looks up; the row's setData receives this adapter position,
                    // leading rows included, not a list index.
                    holder.mView.setId(position);
                    ((TrackRecommendRankItemView) holder.mView).setData(mRankInfo, position);
                    // Rows still flagged as first-load show a placeholder until the scroll
                    // callbacks load their image.
                    if (!isItemFirstLoadImage(position)) {
                        ((TrackRecommendRankItemView) holder.mView).loadImage();
                    } else {
                        ((TrackRecommendRankItemView) holder.mView).setDefaultImage();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder();
            convertView = createTypeView(type);
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        setData(holder, type, position);
        return convertView;
    }

    /**
     * Returns the position unchanged; callers such as getItem subtract the leading rows
     * themselves.
     */
    public int getCurrListDataPostion(int pos) {
        return pos;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int firstVisibleItem = view.getFirstVisiblePosition();
                // With mHasHeader, one is subtracted from both ends before they are used as ids;
                // the start is clamped at 0, and an end below it loads nothing.
                if (mHasHeader) {
                    firstVisibleItem = (firstVisibleItem - 1);
                }
                if (firstVisibleItem < 0) {
                    firstVisibleItem = 0;
                }
                int lastVisibleItem = view.getLastVisiblePosition();
                if (mHasHeader) {
                    lastVisibleItem = (lastVisibleItem - 1);
                }
                loadImage(view, firstVisibleItem, lastVisibleItem);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Loads ids 0 to visibleItemCount - 1 once the list shows its top; only track rows have
        // their id set to their position in setData, and nothing in this class clears mIsInit
        // afterwards.
        if (!mIsInit) {
            if (firstVisibleItem == 0 && visibleItemCount != 0) {
                loadImage(view, firstVisibleItem, visibleItemCount - 1);
                mIsInit = true;
            }
        }
    }

    private void loadImage(AbsListView view, int firstVisitem, int lastVisitem) {
        // Positions still flagged as first-load are looked up by id and loaded if the match is an
        // IImageLoad, then marked; ids with no match stay flagged for a later call.
        if (lastVisitem >= firstVisitem) {
            for (int i = firstVisitem; i <= lastVisitem; i++) {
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


    /**
     * Shared by the search view and the track rows, which receive it at bind time, and by the
     * action bar buttons, which read it at click time.
     */
    private OnDataClickListener mListener = null;

    public void setOnDataClickListener(OnDataClickListener l) {
        mListener = l;
    }



}
