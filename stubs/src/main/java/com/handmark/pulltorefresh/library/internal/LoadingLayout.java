// Stand-in for the pull-to-refresh library's internal LoadingLayout: the header or footer row showing the pull, release and refreshing states.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {
    private static final String PULL_LABEL = "下拉刷新";
    private static final String PULL_UP_LABEL = "上拉加载更多";
    private static final String RELEASE_LABEL = "松开刷新";
    private static final String REFRESHING_LABEL = "正在加载...";

    private final boolean mFromStart;
    private final ProgressBar mProgress;
    private final TextView mLabel;

    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        mFromStart = fromStart;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLabel = new TextView(context);
        mLabel.setPadding(pad, 0, 0, 0);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    /** Height of the row: how far the user must pull before release refreshes. */
    public int getContentSize() {
        // A fixed 60 dp (120 px at density 2.0) in this stub, whereas the library's LoadingLayout
        // returns its inner layout's measured height or width.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void reset() {
        mProgress.setVisibility(GONE);
        mLabel.setText(mFromStart ? PULL_LABEL : PULL_UP_LABEL);
    }

    public void pullToRefresh() {
        mLabel.setText(mFromStart ? PULL_LABEL : PULL_UP_LABEL);
    }

    public void releaseToRefresh() {
        mLabel.setText(RELEASE_LABEL);
    }

    public void refreshing() {
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(REFRESHING_LABEL);
    }
}
