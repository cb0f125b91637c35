/*
 * Shows a recommended-record card: a hint header with a "today" or date prefix, a reason line, one
 * ChantRecommendItemView per record, three tabs and a set button in the foot area. ButterKnife
 * binds the annotated fields in init, and they can only be used after that call. Each user action
 * goes to a single OnDataClickListener with one of the ACTION codes. The records from the last
 * setData are kept in list so that the set button can hand them out.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.RecordInfoSet;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChantRecommendItemSetView extends SkinLinearLayout  implements IImageLoad {
    /**
     * Action codes sent to the listener: the three tabs, the set button, and a tap on a record
     * row.
     */
    public static final int ACTION_FIRST = 18;
    public static final int ACTION_SECOND = 19;
    public static final int ACTION_THIRD = 20;
    public static final int ACTION_SET = 21;
    public static final int ACTION_PLAY = 22;
    @BindView(R.id.mainHint)
    MainHintView mainHint;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tvDes)
    VelvanorTextView tvDes;
    @BindView(R.id.btSet)
    VelvanorTextView btSet;
    @BindView(R.id.footContainer)
    LinearLayout footContainer;
    private List<RecordInfo> list=new ArrayList<>();
    private OnDataClickListener onDataClickListener;
    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }
    public ChantRecommendItemSetView(Context context) {
        super(context);
        init();
    }
    public ChantRecommendItemSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChantRecommendItemSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @BindView(R.id.tab1)
    VelvanorTextView tab1;
    @BindView(R.id.tab2)
    VelvanorTextView tab2;
    @BindView(R.id.tab3)
    VelvanorTextView tab3;
    /**
     * Until setData runs, the header shows the today label followed by the no-recommendation text.
     * Its more button reports action 0 with the hint view and no data.
     */
    private void init() {
        inflate(getContext(), R.layout.chant_recommand_item_set, this);
        ButterKnife.bind(this);
        mainHint.setHintText(getResources().getString(R.string.chant_recommend_today)+getResources().getString(R.string.no_recommend));
        mainHint.showMoreButton(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDataClickListener != null) {
                    onDataClickListener.onDataClick(mainHint, 0, null);
                }
            }
        });
    }

    public void showHint(boolean show) {
        mainHint.setVisibility(show ? VISIBLE : GONE);
    }
    public void showHintMore(boolean show){
        mainHint.showMoreButton(false,null);
    }
    public void showFoot(boolean show) {
        footContainer.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A null set is ignored. Each call removes every row and rebuilds them, and it also makes the
     * hint and the set button visible again.
     */
    public void setData(RecordInfoSet recordInfoSet, int type, RecordInfo recordInfo) {
        if (recordInfoSet == null) {
            return;
        }
        container.removeAllViews();
        mainHint.setVisibility(VISIBLE);
        btSet.setVisibility(VISIBLE);
        String title = recordInfoSet.title;
        // The today label is used when recommendDate equals today formatted by
        // Common.converDayTime. Otherwise the header reads the stored date, then the theme label,
        // then the title.
        if (recordInfoSet.recommendDate.equals(Common.converDayTime(new Date()))) {
            String s = getResources().getString(R.string.chant_recommend_today);
            SpannableString reason = new SpannableString( s+ title);
            mainHint.setHintText(reason);
        } else {
            String date = recordInfoSet.recommendDate + getResources().getString(R.string.chant_recommend_theme);
            SpannableString reason = new SpannableString( date+ title);
            mainHint.setHintText(reason);
        }
        tvDes.setText(getResources().getString(R.string.chant_recommend_reason)+recordInfoSet.describe);
        // list is cleared and refilled rather than replaced, so the same list object handed out by
        // the set button reflects later setData calls.
        list.clear();
        list.addAll(recordInfoSet.listRecordInfo);
        if(list!=null&&list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                final RecordInfo info = list.get(i);
                final ChantRecommendItemView itemView = new ChantRecommendItemView(getContext());
                // only the given record shows the passed state, the others use state 1
                if (recordInfo !=null&&recordInfo.equals(info)) {
                    itemView.setData(info, type);
                } else {
                    itemView.setData(info,1);
                }
                // Each row's listener captures its own row and record through final locals, so a
                // tap reports the tapped record with ACTION_PLAY.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDataClickListener != null) {
                            onDataClickListener.onDataClick(itemView, ACTION_PLAY, info);
                        }
                    }
                });
                container.addView(itemView);
            }
        }
    }

    @Override
    public void onThemeUpdate(boolean isDiy) {
        SkinAttrFactory.applyDefaultListSelector(this, isDiy);
    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setDefaultImage() {

    }

    /**
     * A tab click turns its own indicator orange and the other two light gray, then reports that
     * tab's action with no data. btSet passes the current record list.
     */
    @OnClick({R.id.tab1, R.id.tab2, R.id.tab3, R.id.btSet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tab1: {
                view1.setBackgroundResource(R.color.orange);
                view2.setBackgroundResource(R.color.lightgray);
                view3.setBackgroundResource(R.color.lightgray);
                onDataClickListener.onDataClick(this, ACTION_FIRST, null);
                break;
            }
            case R.id.tab2:
                view1.setBackgroundResource(R.color.lightgray);
                view2.setBackgroundResource(R.color.orange);
                view3.setBackgroundResource(R.color.lightgray);
                onDataClickListener.onDataClick(this, ACTION_SECOND, null);
                break;
            case R.id.tab3:
                view1.setBackgroundResource(R.color.lightgray);
                view2.setBackgroundResource(R.color.lightgray);
                view3.setBackgroundResource(R.color.orange);
                onDataClickListener.onDataClick(this, ACTION_THIRD, null);
                break;
            case R.id.btSet:
                if (onDataClickListener != null) {
                    onDataClickListener.onDataClick(this, ACTION_SET, list);
                }
                break;
        }
    }
    /**
     * The indicator views under the three tabs, bound by ButterKnife during init even though they
     * are declared after it.
     */
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.view3)
    View view3;
}
