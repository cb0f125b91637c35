/*
 * Shows one point-earning task as a row with an image, a title, a description and an action label.
 * setData fills the views from the task record and enables the action label according to the
 * record's action flag. Tapping an enabled label passes the current task to the registered
 * listener. ButterKnife binds all four view fields during construction, including the one declared
 * below init.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenlalin.api.dto.PublishTaskDto;

import com.facebook.drawee.drawable.ScalingUtils;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class GetPointItemView extends LinearLayout {
    @BindView(R.id.iv_getPointItem)
    VelvanorImageView iv;
    @BindView(R.id.tv_getPointItem_name)
    VelvanorTextView tvName;
    @BindView(R.id.tv_getPoint_des)
    TextView tvDes;

    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }

    private OnDataClickListener onDataClickListener;

    public GetPointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GetPointItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The layout must be inflated before bind, because bind looks up the views by id inside it.
     * The image hierarchy is changed only after bind has assigned iv.
     */
    private void init(Context context) {
        inflate(context, R.layout.item_get_point, this);
        ButterKnife.bind(this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // FIT_XY stretches the image to fill the view's bounds on both axes, without keeping its
        // aspect ratio.
        iv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
    }

    /**
     * Bound by ButterKnife in init like the other views, even though it is declared later in the
     * class.
     */
    @BindView(R.id.iv_getPointItem_right)
    TextView tvRight;
    private PublishTaskDto mDto;

    /**
     * The task is kept so a later tap can report the record currently shown.
     */
    public void setData(PublishTaskDto dto) {
        mDto = dto;
        iv.setImagePath(dto.getImage());
        tvName.setText(dto.getTitle());
        tvDes.setText(dto.getSubTitle());
        String actionTitle = dto.getActionTitle();
        tvRight.setText(actionTitle);
        // The action flag is a Boolean object that can be null. true makes the label enabled and
        // red1, false makes it disabled and gray.
        if (dto.getActionEnabled() != null) {
            tvRight.setEnabled(dto.getActionEnabled());
            tvRight.setTextColor(dto.getActionEnabled() ? getResources().getColor(R.color.red1) : getResources().getColor(R.color.gray));
        } else {
            // A missing flag is treated the same as false.
            tvRight.setEnabled(false);
            tvRight.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Reached only when the label is enabled, since a disabled view reports no clicks. The
     * position argument is always 0.
     */
    @OnClick(R.id.iv_getPointItem_right)
    public void onViewClicked() {
        if (onDataClickListener != null)
            onDataClickListener.onDataClick(this, 0, mDto);
    }
}
