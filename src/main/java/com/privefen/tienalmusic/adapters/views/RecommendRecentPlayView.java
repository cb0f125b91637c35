/*
 * Shows a label and a horizontal RecyclerView of tiles for recently played items. The adapter
 * reads the view's mType each time it creates or binds a tile. Double builds DoubleImageTextView
 * tiles and any other type builds ImageTextView tiles; the type also sets each tile's width. No
 * data list is held: the adapter reports a fixed count and only sizes the tiles.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class RecommendRecentPlayView extends RelativeLayout {

    private RecyclerView mRecyclerView;
    private VelvanorTextView mTextView;
    private RecentPlayAdapter adapter;
    /**
     * Normal until the type-taking constructor overwrites it; the adapter reads the field when it
     * needs it, so a value set after init still applies to tiles created afterwards.
     */
    private ImageTextView.Type mType = ImageTextView.Type.Normal;


    public RecommendRecentPlayView(Context context) {
        super(context);
        init();
    }


    public RecommendRecentPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public RecommendRecentPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * init runs with the default Normal type and mType is set afterwards; this works because the
     * RecyclerView creates no view holder until it lays out.
     */
    public RecommendRecentPlayView(Context context, ImageTextView.Type recentPlay) {
        super(context);
        init();
        mType = recentPlay;

    }

    private void init() {
        inflate(getContext(), R.layout.recommend_recent_play, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recommendRecentPlay);
        mTextView = (VelvanorTextView) findViewById(R.id.tv_recommendRecentPlay);
        // Horizontal and not reversed, so the tiles run left to right.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecentPlayAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Appends the number directly after the fixed label; for example, 3 gives the label followed
     * by 3.
     */
    public void setInfo(int msgInfos) {
        mTextView.setText("最近播放" + msgInfos);

    }

    public class RecentPlayAdapter extends RecyclerView.Adapter<RecentPlayAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viwHolder;
            // Only Double gets the two-image tile; Normal and Big share ImageTextView.
            if (mType == ImageTextView.Type.Double) {
                viwHolder = new ViewHolder(new DoubleImageTextView(getContext()));

            } else {
                viwHolder = new ViewHolder(new ImageTextView(getContext()));
            }
            return viwHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Tile width is 240 dp for Big and 120 dp for Normal and Double, converted through
            // Screen.dip2px, and the height wraps content. New params replace any already set on
            // the recycled view.
            switch (mType) {
                case Big: {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Screen.dip2px(getContext(), 240), ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.itemView.setLayoutParams(layoutParams);

                    break;
                }
                case Normal: {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Screen.dip2px(getContext(), 120), ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.itemView.setLayoutParams(layoutParams);
                    break;
                }
                case Double: {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Screen.dip2px(getContext(), 120), ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.itemView.setLayoutParams(layoutParams);
                    break;
                }
            }
            // The tile's own class decides which sizing call applies: ImageTextView takes the
            // type, and DoubleImageTextView takes no argument.
            if(holder.itemView instanceof ImageTextView){
                ImageTextView imageTextView = (ImageTextView) holder.itemView;
                imageTextView.setImageSize(mType);
            }else if(holder.itemView instanceof DoubleImageTextView){
                DoubleImageTextView doubleImageTextView = (DoubleImageTextView) holder.itemView;
                doubleImageTextView.setImageSize();
            }

        }

        /**
         * Fixed counts with no backing data: 5 tiles for Double and 10 for any other type.
         */
        @Override
        public int getItemCount() {
            if (mType == ImageTextView.Type.Double) {
                return 5;
            }
            return 10;
        }

        /**
         * Holds only the tile view; nothing else is cached.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);

            }
        }

    }
}
