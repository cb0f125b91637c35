/*
 * Holds a list of VideoSetInfo as a pager section whose type value 3 matches TYPE_PROGRAM in the
 * base class. The row count equals the list size, and getVideoInfo maps a row position back to its
 * entry.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VideoSetInfo;

import java.util.ArrayList;

public class VideoPagerSetItem extends VideoPagerItem {
    public ArrayList<VideoSetInfo> list;

    public VideoPagerSetItem(ArrayList<VideoSetInfo> list) {
        super();
        this.list = list;
    }

    /**
     * Returns null for a null list or a position at or past size. Negative positions are not
     * checked and throw from list.get.
     */
    public VideoSetInfo getVideoInfo(int position) {
        if (list != null && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public int getType() {
        // The literal 3 is the same value as VideoPagerItem.TYPE_PROGRAM.
        return 3;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public String getHintText(Context context) {
        return context.getString(R.string.video_set);
    }
}
