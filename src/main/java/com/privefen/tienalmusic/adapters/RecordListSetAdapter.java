/*
 * Binds one of two lists to reusable RecordItemSetView rows for an AbsListView: saved RecordInfo
 * entries, or the musicInfo of download jobs. Which list is used depends on the constructor, and
 * the record list is checked first wherever both could be set. Item views are created once, kept
 * through CommonViewHolder tags, and refreshed in getView from the button flags set by showBtn and
 * from the current play target and state set by the IRecordHelper methods. Each of those methods
 * calls notifyDataSetChanged so that visible rows redraw. Images are deferred: getView shows a
 * default image for rows the base adapter still reports as first-load, and the scroll callbacks
 * load them once scrolling stops or the list first shows items.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.RecordItemSetView;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecordListSetAdapter extends VelvanorBaseAdapter implements IRecordHelper {
    private Context mContext;
    /**
     * Record mode data; when non-null it takes precedence over mMusicList in getCount, getItem and
     * getView.
     */
    private List<RecordInfo> mList = null;
    private RecordInfo mRecordInfo;
    /**
     * Shared by record and music modes, so whichever of setPlayRecordInfo, setPlayMusicInfo or
     * setPlayState ran last sets the state every row sees.
     */
    private int mPlayState = 0;
    private boolean isShowDelteBtn;
    private boolean isShowEditBtn;
    private boolean isShowOperateBtn;
    private boolean isShowUploadBtn;
    private boolean isShowIcon;

    /**
     * Set once the first onScroll with visible rows has loaded their images, so that initial load
     * runs only once per adapter.
     */
    private boolean mIsInit = false;
    private OnDataClickListener mDataClickListener = null;
    private ArrayList<DownloadJob> mMusicList;
    private VelvanorMusicInfo mMusicInfo;

    public RecordListSetAdapter(Context context, List<RecordInfo> sortList) {
        mContext = context;
        mList = sortList;
    }

    public RecordListSetAdapter(Context context, ArrayList<DownloadJob> musicList) {
        mContext = context;
        mMusicList = musicList;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        } else if (mMusicList != null) {
            return mMusicList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        } else if (mMusicList != null) {
            // Rows from download jobs expose the job's musicInfo, not the job itself, so callers
            // of getItem get a VelvanorMusicInfo here.
            return mMusicList.get(position).musicInfo;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = null;
        if (convertView == null) {
            holder = new CommonViewHolder();
            convertView = new RecordItemSetView(mContext);
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        if (holder.mView instanceof RecordItemSetView) {
            RecordItemSetView itemView = (RecordItemSetView) holder.mView;

            // Visibility is reapplied on every bind because a recycled row keeps whatever an
            // earlier showBtn state gave it.
            itemView.mButtonDel.setVisibility(isShowDelteBtn ? View.VISIBLE : View.GONE);
            itemView.mButton.setVisibility(isShowOperateBtn ? View.VISIBLE : View.GONE);
            itemView.mButtonEdit.setVisibility(isShowEditBtn ? View.VISIBLE : View.GONE);
            itemView.upload.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
            itemView.mButtonUpload.setVisibility(isShowUploadBtn ? View.VISIBLE : View.GONE);
            if (mList != null) {
                RecordInfo record = mList.get(position);
                itemView.setRecordInfo(record);
                // The shown index is one-based: position 0 is shown as 1.
                itemView.setIndex(position + 1);
                itemView.setOnDataClickListener(mDataClickListener);
                // Each row compares itself with the current record and play state, which is why
                // the play setters redraw the whole list.
                itemView.setCurrRecord(mRecordInfo, mPlayState);
                itemView.setSetedShow(record);
                // The upload icon is only updated while the upload button is shown; otherwise the
                // hidden button keeps its last image.
                if (isShowUploadBtn) {
                    // upload status 1: uploading, 2: uploaded
                    if (record.uploadStatus == 1) {
                        itemView.mButtonUpload.setImageResource(R.drawable.velvanor_loading);
                        itemView.rotate();
                    } else if (record.uploadStatus == 2) {
                        itemView.mButtonUpload.setImageResource(R.drawable.loading_complete);
                        itemView.stopRotate();
                    } else {
                        itemView.mButtonUpload.setImageResource(R.drawable.ic_chant_upload);
                        itemView.stopRotate();
                    }
                }
            } else if (mMusicList != null) {
                VelvanorMusicInfo music = mMusicList.get(position).musicInfo;
                itemView.setMusicInfo(music);
                itemView.setCurrMusic(mMusicInfo, mPlayState);
                itemView.setSetedShow(music);
                itemView.setOnDataClickListener(mDataClickListener);
                // The id equals the position so that loadImage can find this row later with
                // findViewById.
                itemView.setId(position);
                // Rows still marked first-load show a default image here and wait for the scroll
                // callbacks to fetch theirs.
                if (!isItemFirstLoadImage(position)) {
                    itemView.loadImage();
                } else {
                    itemView.setDefaultImage();
                }
            }
        }
        return convertView;
    }

    /**
     * Arguments come in a different order from the fields: upload, edit, delete, operate, then
     * icon. isShowIcon drives the upload indicator view and isShowUploadBtn the upload button.
     */
    public void showBtn(boolean isShowUploadBtn, boolean isShowEditBtn, boolean isShowDelteBtn,
            boolean isShowOperateBtn, boolean isShowIcon) {
        this.isShowDelteBtn = isShowDelteBtn;
        this.isShowEditBtn = isShowEditBtn;
        this.isShowOperateBtn = isShowOperateBtn;
        this.isShowUploadBtn = isShowUploadBtn;
        this.isShowIcon = isShowIcon;
        notifyDataSetChanged();
    }

    @Override
    public RecordInfo getRecordInfo() {
        return mRecordInfo;
    }

    @Override
    public void setPlayRecordInfo(RecordInfo info, int state) {
        mRecordInfo = info;
        mPlayState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getPlayState() {
        return mPlayState;
    }

    @Override
    public void setPlayState(int state) {
        mPlayState = state;
        notifyDataSetChanged();
    }

    @Override
    public VelvanorMusicInfo getMusicInfo() {
        return mMusicInfo;
    }

    @Override
    public void setPlayMusicInfo(VelvanorMusicInfo info, int state) {
        mMusicInfo = info;
        mPlayState = state;
        notifyDataSetChanged();
    }

    public void setOnDataClickListener(OnDataClickListener listener) {
        mDataClickListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when the list settles, so images aren't fetched for rows merely flung past.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            int lastVisibleItem = view.getLastVisiblePosition();
            // A negative first position is clamped to 0; if the last position is below the first,
            // loadImage does nothing.
            loadImage(view, firstVisibleItem < 0 ? 0 : firstVisibleItem, lastVisibleItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Covers the first screen, which gets no idle scroll event: with 7 rows visible from the
        // top it loads positions 0 to 6.
        if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
            loadImage(view, firstVisibleItem, visibleItemCount - 1);
            mIsInit = true;
        }
    }

    /**
     * Walks startPos to endPos inclusive. For each position still marked first-load it finds the
     * row whose id is that position; a found row implementing IImageLoad loads its image, and the
     * position is passed to setItemFirstLoadImage. Rows not found stay marked for a later pass.
     */
    private void loadImage(AbsListView view, int startPos, int endPos) {
        if (endPos >= startPos) {
            for (int i = startPos; i <= endPos; i++) {
                if (isItemFirstLoadImage(i)) {
                    View childView = view.findViewById(i);
                    if (childView instanceof IImageLoad) {
                        ((IImageLoad) childView).loadImage();
                        setItemFirstLoadImage(i);
                    }
                }
            }
        }
    }

    @Override
    public int getMusicPlayState() {
        return 0;
    }

    @Override
    public void setMusicPlayState(int state) {

    }
}
