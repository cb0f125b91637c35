// Stand-in for the pull-to-refresh library's OverscrollHelper: turns a wrapped view's overscroll at its ends into a short show of the pull row.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /** Called from a wrapped view's overScrollBy; touch-driven overscroll is left to the pull gesture itself. */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            boolean isTouchEvent) {
        // Vertical only; the library also bounces horizontal views.
        if (!isTouchEvent && deltaY != 0
                && view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL) {
            view.overScrollBounce(deltaY);
        }
    }
}
