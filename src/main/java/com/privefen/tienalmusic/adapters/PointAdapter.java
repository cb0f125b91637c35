package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenlalin.api.dto.CommodityDto;
import cn.fenlalin.api.dto.MembershipPointDto;
import cn.fenlalin.api.dto.PublishTaskDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SuperViewHolder;
import com.privefen.tienalmusic.views.ExchangePointItemGroupView;
import com.privefen.tienalmusic.views.GetPointItemView;

import java.util.List;

/**
 * The point centre's list: a "get points" title (its "more" text reports key 11) over one
 * GetPointItemView per task, then an "exchange" title over the commodities, two to a row. The
 * task and commodity lists are the caller's own, refilled in place before it notifies.
 */
public class PointAdapter extends ListBaseAdapter<Object> {
    /**
     * Rows run: task title, tasks, exchange title, commodity rows. A section and its title are
     * left out when its list is null or empty.
     */
    private static final int TYPE_TASK_TITLE = 0;
    private static final int TYPE_TASK = 1;
    private static final int TYPE_EXCHANGE_TITLE = 2;
    private static final int TYPE_EXCHANGE = 3;
    /** Commodities shown side by side in one row. */
    private static final int EXCHANGE_COLUMNS = 2;

    private List<PublishTaskDto> mTaskList;
    private List<CommodityDto> mCommodityList;
    private MembershipPointDto mPointInfo;

    public PointAdapter(Context context, List<PublishTaskDto> taskList, List<CommodityDto> commodityList, MembershipPointDto pointInfo) {
        super(context);
        mTaskList = taskList;
        mCommodityList = commodityList;
        mPointInfo = pointInfo;
    }

    private int getTaskRows() {
        // A title row plus one per task: 3 tasks give 4 rows.
        return (mTaskList == null || mTaskList.isEmpty()) ? 0 : mTaskList.size() + 1;
    }

    private int getExchangeRows() {
        if (mCommodityList == null || mCommodityList.isEmpty()) {
            return 0;
        }
        // Commodities are paired with the count rounded up, plus the title. 5 commodities give (5
        // + 1) / 2 = 3 rows, plus 1 = 4.
        return (mCommodityList.size() + EXCHANGE_COLUMNS - 1) / EXCHANGE_COLUMNS + 1;
    }

    @Override
    public int getItemCount() {
        return getTaskRows() + getExchangeRows();
    }

    @Override
    public int getItemViewType(int position) {
        int taskRows = getTaskRows();
        if (position < taskRows) {
            // With no tasks, taskRows is 0 and position 0 is the exchange title.
            return position == 0 ? TYPE_TASK_TITLE : TYPE_TASK;
        }
        return position == taskRows ? TYPE_EXCHANGE_TITLE : TYPE_EXCHANGE;
    }

    @Override
    public View getLayoutIdByViewType(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TASK:
                return new GetPointItemView(mContext);
            case TYPE_EXCHANGE:
                return new ExchangePointItemGroupView(mContext);
            default:
                // Both title types share this layout, and binding tells them apart.
                return LayoutInflater.from(mContext).inflate(R.layout.item_point_title, parent, false);
        }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TASK) {
            GetPointItemView itemView = (GetPointItemView) holder.itemView;
            itemView.setOnDataClickListener(onDataClickListener);
            // Minus 1 for the title at position 0.
            itemView.setData(mTaskList.get(position - 1));
        } else if (type == TYPE_EXCHANGE) {
            ExchangePointItemGroupView groupView = (ExchangePointItemGroupView) holder.itemView;
            // The group only appends children, so a recycled row is emptied first.
            groupView.removeAllViews();
            groupView.setOnDataClickListener(onDataClickListener);
            // With 3 tasks (4 rows), position 5 starts at commodity 0 and position 7 at 4. The end
            // is clipped, so with 5 commodities that last row holds one.
            int start = (position - getTaskRows() - 1) * EXCHANGE_COLUMNS;
            int end = Math.min(start + EXCHANGE_COLUMNS, mCommodityList.size());
            groupView.setData(mCommodityList.subList(start, end), mPointInfo);
        } else {
            TextView titleView = holder.getView(R.id.tv_pointTitle_name);
            final TextView moreView = holder.getView(R.id.tv_pointTitle_more);
            // Both branches set the visibility and the listener, because a title row can be
            // recycled as the other title.
            if (type == TYPE_TASK_TITLE) {
                titleView.setText(R.string.point_get);
                moreView.setVisibility(View.VISIBLE);
                moreView.setText(R.string.point_more_task);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDataClickListener != null) {
                            onDataClickListener.onDataClick(moreView, 11, null);
                        }
                    }
                });
            } else {
                titleView.setText(R.string.point_exchange_title);
                moreView.setVisibility(View.GONE);
                moreView.setOnClickListener(null);
            }
        }
    }
}
