// Stand-in for GridViewWithHeaderAndFooter (a GridView library used with pull-to-refresh): a GridView whose header and footer views each take a whole row.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridViewWithHeaderAndFooter extends GridView {

    private static class FixedViewInfo {
        FullWidthLayout container;
        Object data;
        boolean isSelectable;
    }

    private final List<FixedViewInfo> mHeaders = new ArrayList<FixedViewInfo>();
    private final List<FixedViewInfo> mFooters = new ArrayList<FixedViewInfo>();
    private ListAdapter mOriginalAdapter;
    private RowAdapter mRowAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaders.add(fixed(v, data, isSelectable));
        changed();
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooters.add(fixed(v, data, isSelectable));
        changed();
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    public int getFooterViewCount() {
        return mFooters.size();
    }

    private FixedViewInfo fixed(View v, Object data, boolean isSelectable) {
        ViewParent parent = v.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
        FixedViewInfo info = new FixedViewInfo();
        info.container = new FullWidthLayout(getContext());
        info.container.addView(v);
        info.data = data;
        info.isSelectable = isSelectable;
        return info;
    }

    private void changed() {
        if (mRowAdapter != null) {
            mRowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOriginalAdapter = adapter;
        if (mRowAdapter != null) {
            mRowAdapter.release();
        }
        mRowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(mRowAdapter);
    }

    /** A click reports its position in the caller's adapter: a header cell's comes out negative, a footer's past the end. */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - mHeaders.size() * columns(), id);
            }
        });
    }

    /** The adapter the caller set, without the header and footer rows. */
    public ListAdapter getOriginalAdapter() {
        return mOriginalAdapter;
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Lays its view out across the grid's full width although the grid places it in the row's first cell. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills the other cells of a header or footer row, as tall as that row's view; or pads the last row of items,
     * as tall as the cell to its left (the grid places the next row below a row's last cell).
     */
    private static class Spacer extends View {
        private final View mRowView;

        Spacer(Context context, View rowView) {
            super(context);
            mRowView = rowView;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View rowView = mRowView;
            if (rowView == null && getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                rowView = index > 0 ? parent.getChildAt(index - 1) : null;
            }
            int height = rowView != null ? rowView.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /** Cells: each header takes a row, then the items (last row padded), then each footer takes a row. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        private int itemCells() {
            int count = mAdapter.getCount();
            int cols = columns();
            return (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + mFooters.size() * columns();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cols = columns();
            if (position < headerCells()) {
                return position % cols == 0 && mHeaders.get(position / cols).isSelectable;
            }
            int p = position - headerCells();
            if (p < itemCells()) {
                return p < mAdapter.getCount() && mAdapter.isEnabled(p);
            }
            p -= itemCells();
            return p % cols == 0 && mFooters.get(p / cols).isSelectable;
        }

        @Override
        public Object getItem(int position) {
            int cols = columns();
            if (position < headerCells()) {
                return position % cols == 0 ? mHeaders.get(position / cols).data : null;
            }
            int p = position - headerCells();
            if (p < itemCells()) {
                return p < mAdapter.getCount() ? mAdapter.getItem(p) : null;
            }
            p -= itemCells();
            return p % cols == 0 ? mFooters.get(p / cols).data : null;
        }

        @Override
        public long getItemId(int position) {
            int p = position - headerCells();
            if (p >= 0 && p < mAdapter.getCount()) {
                return mAdapter.getItemId(p);
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headerCells();
            if (p >= 0 && p < mAdapter.getCount()) {
                return mAdapter.getItemViewType(p);
            }
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cols = columns();
            if (position < headerCells()) {
                return rowCell(mHeaders.get(position / cols), position % cols);
            }
            int p = position - headerCells();
            if (p < itemCells()) {
                if (p < mAdapter.getCount()) {
                    return mAdapter.getView(p, convertView, parent);
                }
                return new Spacer(getContext(), null);
            }
            p -= itemCells();
            return rowCell(mFooters.get(p / cols), p % cols);
        }

        private View rowCell(FixedViewInfo info, int column) {
            if (column == 0) {
                return info.container;
            }
            return new Spacer(getContext(), info.container);
        }
    }
}
