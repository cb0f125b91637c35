// Stand-in for the pull-to-refresh library's PullToRefreshAdapterViewBase: PullToRefreshBase around a ListView or GridView, ready to pull when its first or last row is fully shown.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    private View mEmptyView;
    private boolean mShowIndicator = true;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** As in the library, the listener hears of the list's scrolling from now on; it is not called at once. */
    public final void setOnScrollListener(final AbsListView.OnScrollListener listener) {
        final boolean[] kept = {false};
        getRefreshableView().setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (kept[0]) {
                    listener.onScroll(view, first, visible, total);
                }
            }
        });
        kept[0] = true;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** The real library draws arrow indicators at the ends; here the flag is only kept. */
    public void setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
    }

    public boolean getShowIndicator() {
        return mShowIndicator;
    }

    /** The empty view is laid over the refreshable view, inside the container, and shown by the AdapterView when its adapter is empty. */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (mEmptyView != null) {
            wrapper.removeView(mEmptyView);
        }
        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        T view = getRefreshableView();
        if (view instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) view).setEmptyViewInternal(newEmptyView);
        } else {
            view.setEmptyView(newEmptyView);
        }
        mEmptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
            return true;
        }
        // Position 0 only; the library accepts 0 or 1 here, to allow for the list's own extras
        // header row.
        if (view.getFirstVisiblePosition() == 0) {
            View first = view.getChildAt(0);
            return first == null || first.getTop() >= view.getListPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
            return true;
        }
        int lastItemPosition = view.getCount() - 1;
        int lastVisiblePosition = view.getLastVisiblePosition();
        // The library also accepts the row before the last here, so this stub is stricter at the
        // bottom.
        if (lastVisiblePosition == lastItemPosition) {
            View last = view.getChildAt(lastVisiblePosition - view.getFirstVisiblePosition());
            return last == null || last.getBottom() <= view.getHeight() - view.getListPaddingBottom();
        }
        return false;
    }
}
