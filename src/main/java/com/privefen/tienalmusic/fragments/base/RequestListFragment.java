/*
 * Base for tab fragments that show a paged list of T fed from outside. Subclasses clear, set and
 * refresh the data and take results in requestFinished. The base only holds the request helper,
 * the next page index, a source value and the action id that subclasses pass back to the helper.
 */
package com.privefen.tienalmusic.fragments.base;

import com.privefen.tienalmusic.http.ErrorMsg;
import com.privefen.tienalmusic.pulltozoomview.PullScrollListView;

import java.util.ArrayList;

public abstract class RequestListFragment<T> extends TabFragment {

    /**
     * Does the actual fetch for the given action; MusicItemListFragment ignores the boolean it
     * returns.
     */
    public interface OnRequestDataHelper {
        public boolean requestNextPage(int action);
    }

    protected OnRequestDataHelper mOnRequestDataHelper = null;

    /**
     * Starts at 1; MusicItemListFragment sets it back to 1 when it clears its data, and nothing
     * here advances it.
     */
    private int mNextPageIndex = 1;
    private int mSourceFrom = 0;
    private int mAction = 0;

    public int getNextPageIndex() {
        return mNextPageIndex;
    }

    public void setNextPageIndex(int nextPageIndex) {
        mNextPageIndex = nextPageIndex;
    }

    public int getSourceFrom() {
        return mSourceFrom;
    }

    public void setSourceFrom(int sourceFrom) {
        mSourceFrom = sourceFrom;
    }

    public void setOnRequestDataHelper(OnRequestDataHelper onRequestDataHelper) {
        mOnRequestDataHelper = onRequestDataHelper;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public int getAction() {
        return mAction;
    }

    public abstract void clearAllDataAndShowLoading();

    public abstract ArrayList<T> getDataList();

    public abstract PullScrollListView getPullScrollListView();

    public abstract void refreshAllData(int type);

    public abstract void notifyAdapterDataChanged();

    public abstract void requestFinished(int requestType, ErrorMsg errorMsg, int totalCount,
            ArrayList<T> list, boolean hasMore);

    public abstract void setDataList(ArrayList<T> list);

    /**
     * Hook with no effect here; MusicItemListFragment overrides it to mark its first page as
     * already loaded.
     */
    public void initDataNotice() {
    };
}
