/*
 * Wraps a GridViewWithHeaderAndFooter in the pull-to-refresh base so it can be pulled vertically.
 * createRefreshableView picks the inner grid by SDK level. From Gingerbread on,
 * InternalGridViewSDK9 turns off the grid's own overscroll effect and also passes each
 * overScrollBy call to OverscrollHelper with this outer view. Older devices get a plain
 * InternalGridView. Both inner grids send setEmptyView back to the outer view, which can then
 * reach the grid's own empty-view handling through setEmptyViewInternal.
 */
package com.handmark.pulltorefresh.library.extras;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshHeaderGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshHeaderGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * Final, so subclasses cannot change the pull axis away from vertical.
	 */
	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected final GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		GridViewWithHeaderAndFooter gridView;
		// Gingerbread is API 9, where overScrollBy and setOverScrollMode exist; below it only the
		// plain grid without the overscroll hook is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			gridView = new InternalGridViewSDK9(context, attrs);
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} else {
			gridView = new InternalGridView(context, attrs);
		}

		// Both branches set the same id, so the id does not depend on which inner class was built.
		gridView.setId(R.id.gridview);
		return gridView;
	}

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class InternalGridViewSDK9 extends InternalGridView {

		public InternalGridViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// The super result is worked out first and returned unchanged, so the grid's own
			// scrolling is kept and OverscrollHelper only observes the same deltas.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(PullToRefreshHeaderGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

			return returnValue;
		}
	}

	class InternalGridView extends GridViewWithHeaderAndFooter implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Calls from outside go to the outer pull-to-refresh view rather than straight to the
			// grid.
			PullToRefreshHeaderGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Calls super directly, skipping the override above, so the outer view can reach the
			// grid's setEmptyView without looping back to itself.
			super.setEmptyView(emptyView);
		}

	}
}
