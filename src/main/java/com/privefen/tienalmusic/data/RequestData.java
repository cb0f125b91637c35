/*
 * Tracks paged loading state: the current page, starting at 1, the accumulated items, and whether
 * more pages exist.
 */
package com.privefen.tienalmusic.data;

import java.util.ArrayList;

/**
 * 刷新数据
 */
public class RequestData<T> {
    public int pageIndex;
    public ArrayList<T> dataList;
    public boolean hasMore;

    public RequestData(){
        pageIndex = 1;
        dataList = new ArrayList<T>();
        hasMore = false;
    }

    /**
     * clear empties the items but keeps pageIndex and hasMore, while reset restores all three to
     * their initial values.
     */
    public void clear(){
        dataList.clear();
    }

    public void reset(){
        pageIndex = 1;
        dataList.clear();
        hasMore = false;
    }
}
