/*
 * Renders one row of a points history list with three text cells: the point change, a description
 * and a date. setData fills the row from a MembershipPointDetailDto. asHeader fills the same cells
 * with column titles, so one view type serves as both the heading and the rows.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenlalin.api.dto.MembershipPointDetailDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.keyguard.MyDateUtil;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.Date;

public class PointRecordItemView extends LinearLayout {
    @BindView(R.id.tv_pointRecordItem)
    VelvanorTextView tvItem;
    @BindView(R.id.tv_pointRecordItem_des)
    VelvanorTextView tvDes;
    @BindView(R.id.tv_pointRecordItem_date)
    VelvanorTextView tvDate;

    public PointRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointRecordItemView(Context context){
        super(context);
        init(context);
    }


    private void init(Context context){
        inflate(context, R.layout.item_point_record,this);
        ButterKnife.bind(this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }


    /**
     * Replaces the three cells with title strings from resources; the text colours are left as the
     * layout sets them.
     */
    public void asHeader(){
        tvDate.setText(getResources().getString(R.string.participation_time));
        tvDes.setText(getResources().getString(R.string.point_get));
        tvItem.setText(getResources().getString(R.string.point));
    }


    public void setData(MembershipPointDetailDto dto){
        Date createTime = dto.getCreateTime();
        // Without a create time, the date cell keeps its previous text.
        if(createTime != null){
            tvDate.setText(MyDateUtil.getChangeDateFormat(createTime));
        }
        tvDes.setText(dto.getDescription());
        String pointStr = String.valueOf(dto.getPointValue());
        // The sign is read from the text: -3 stays "-3" in red, 5 becomes "+5" in green, and 0
        // becomes "+0" in green.
        if(pointStr.contains("-")){
            tvItem.setTextColor(getResources().getColor(R.color.red1));
        }else {
            tvItem.setTextColor(getResources().getColor(R.color.main_green));
            pointStr="+"+pointStr;
        }
        tvItem.setText(pointStr);
    }

}
