/*
 * A list row view that inflates the chant recommendation layout and binds tvName, iv and tvDes
 * through ButterKnife. setData fills those views from a RecordInfo, and its state argument picks a
 * pause or play icon. The image-loading and theme hooks its interfaces require do nothing here.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.views.SkinLinearLayout;

public class ChantRecommendItemView extends SkinLinearLayout implements IImageLoad {


    @BindView(R.id.tvName)
    VelvanorTextView tvName;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tvDes)
    VelvanorTextView tvDes;

    public ChantRecommendItemView(Context context) {
        super(context);
        init();
    }

    public ChantRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChantRecommendItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors funnel here, and binding must follow inflation because the bound
     * views only exist once the layout is attached to this.
     */
    private void init() {
        inflate(getContext(), R.layout.chant_recommand_item, this);
        ButterKnife.bind(this);
    }


    /**
     * recordInfo and its record name must be non-null, since name.length() is read. With name Ab
     * and source C the text is Ab, a newline, then C, and the 16dp span covers indices 0 to 2, so
     * only the name is enlarged. An empty source leaves just the name.
     */
    public void setData(RecordInfo recordInfo, int state){
        String name = recordInfo.getRecord_name();
        String source = recordInfo.getRecord_source();
        SpannableString span = null;
        if (TextUtils.isEmpty(source)) {
            span = new SpannableString(name);
        } else {
            span = new SpannableString(name+"\n"+source);
        }
        span.setSpan(new AbsoluteSizeSpan(16, true), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvName.setText(span);
        tvDes.setText(recordInfo.describe);
        // Only state 2 shows the pause icon; every other value, including unknown ones, shows
        // play.
        if (state == 2) {
            iv.setBackgroundResource(R.drawable.ic_pause_chant);
        } else {
            iv.setBackgroundResource(R.drawable.ic_play_chant);

        }
    }

    @Override
    public void onThemeUpdate(boolean isExternal) {

    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setDefaultImage() {

    }
}
