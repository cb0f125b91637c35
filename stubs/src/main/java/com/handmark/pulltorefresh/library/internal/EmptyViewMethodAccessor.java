// Stand-in for the pull-to-refresh library's internal EmptyViewMethodAccessor: lets the outer view reach a wrapped AdapterView's own setEmptyView.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    /** Routed by the wrapped view to its pull-to-refresh parent. */
    void setEmptyView(View emptyView);

    /** The wrapped view's own setEmptyView. */
    void setEmptyViewInternal(View emptyView);
}
