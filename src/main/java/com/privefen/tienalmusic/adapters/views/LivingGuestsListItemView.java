/*
 * Shows one selectable guest row: an image, the guest's name from a GuestInfo and a check mark
 * driven by setSelected. The bound GuestInfo is kept so callers can read it back through
 * getGuestInfo, for example after a tap.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.GuestInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class LivingGuestsListItemView extends FrameLayout implements IImageLoad{
    private VelvanorImageView mImage;
    private VelvanorTextView mName;
    private ImageView mCheck;
    private GuestInfo mGuestInfo;

    public LivingGuestsListItemView(Context context) {
        super(context);
        init();
    }

    public LivingGuestsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivingGuestsListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.living_guests_list_item_view, this);
        mImage = (VelvanorImageView) findViewById(R.id.living_guests_list_item_img);
        mName = (VelvanorTextView) findViewById(R.id.living_guests_list_item_name);
        mCheck = (ImageView) findViewById(R.id.living_guests_list_item_check);
        setDefaultImage();
    }

    @Override
    public void setDefaultImage() {

    }

    /**
     * A null argument clears the stored guest but leaves the previous name text on screen.
     */
    public void setGuestsListItem(GuestInfo data) {
        mGuestInfo = data;
        if(mGuestInfo !=null){
            mName.setText(data.name);
        }
    }

    @Override
    public void setSelected(boolean b){
        mCheck.setVisibility(b?VISIBLE:GONE);
    }

    /**
     * Reuses mImage's layout params from the inflated layout and returns this for chaining, e.g.
     * new LivingGuestsListItemView(ctx).setImageViewSize(w, h).
     */
    public LivingGuestsListItemView setImageViewSize(int width, int height){
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = width;
        params.height = height;
        mImage.setLayoutParams(params);
        return this;
    }

    @Override
    public void loadImage() {

    }

    /**
     * Holds whatever setGuestsListItem stored last, including null.
     */
    public GuestInfo getGuestInfo(){
        return mGuestInfo;
    }
}
