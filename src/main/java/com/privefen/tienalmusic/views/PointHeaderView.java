/*
 * Header for a points screen that shows a points total and an image from a MembershipPointDto.
 * Taps on its detail button are forwarded to an OnDataClickListener. ButterKnife binds the
 * annotated fields and the click method once init has inflated the layout.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenlalin.api.dto.MembershipPointDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class PointHeaderView extends LinearLayout {
    @BindView(R.id.btn_pointHeader_detail)
    View btnDetail;
    @BindView(R.id.tv_pointHeader_point)
    TextView tvPoint;
    /**
     * Optional; while unset, detail taps do nothing.
     */
    private OnDataClickListener onDataClickListener;
    @BindView(R.id.iv_pointHeader)
    VelvanorImageView ivPointHeader;
    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }

    public PointHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointHeaderView(Context context){
        super(context);
        init(context);
    }


    private void init(Context context){
        inflate(context, R.layout.point_header_view,this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        // Binding runs after inflate, because ButterKnife looks up the annotated views by id and a
        // required view that is absent makes it throw.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_pointHeader_detail)
    public void onViewClicked() {
        if(onDataClickListener != null){
            // Passes this view as the source, with position 0 and no data.
            onDataClickListener.onDataClick(this,0,null);
        }
    }

    public void setData(MembershipPointDto dto){
        if(dto == null){
            // A null dto leaves the previous point text and image in place.
            return;
        }
        int point = dto.getNumber();
        // Concatenating with an empty string turns the int into text; setText with a bare int
        // would be read as a string resource id instead.
        tvPoint.setText(point + "");
        ivPointHeader.setImagePath(dto.getImage());
    }
}
