/*
 * Renders one selectable gift row with an image, a name and a coin price from a GiftListInfo, plus
 * a check mark that follows the selected state. Data is bound with setGiftListItem, and loadImage
 * later fetches the image from the stored info. getGiftInfo hands the same object back to whoever
 * handles selection.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.GiftListInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class LivingGiftListItemView extends FrameLayout implements IImageLoad {
    private VelvanorImageView mImage;
    private VelvanorTextView mName;
    private VelvanorTextView mPrice;
    private ImageView mCheck;
    private GiftListInfo mGiftInfo;

    public LivingGiftListItemView(Context context) {
        super(context);
        init();
    }

    public LivingGiftListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivingGiftListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.living_gift_list_item_view, this);
        mImage = (VelvanorImageView) findViewById(R.id.living_gift_list_item_img);
        mName = (VelvanorTextView) findViewById(R.id.living_gift_list_item_name);
        mPrice = (VelvanorTextView) findViewById(R.id.living_gift_list_item_price);
        mCheck = (ImageView) findViewById(R.id.living_gift_list_item_check);
        // FIT_XY stretches the gift picture to the drawee's bounds, so setImageViewSize decides
        // its aspect ratio.
        mImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        setDefaultImage();
    }

    @Override
    public void setDefaultImage() {

    }

    public void setGiftListItem(GiftListInfo data) {
        mGiftInfo = data;
        if(mGiftInfo!=null){
            mName.setText(data.name);
            // The price text is the coin number followed by the currency string, e.g. coin 50
            // gives "50" plus that label.
            mPrice.setText(data.coin + getContext().getResources().getString(R.string.velvanor_coin));
        }
    }

    @Override
    public void setSelected(boolean b){
        mCheck.setVisibility(b?VISIBLE:GONE);
    }

    public LivingGiftListItemView setImageViewSize(int width,int height){
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = width;
        params.height = height;
        mImage.setLayoutParams(params);
        return this;
    }

    @Override
    public void loadImage() {
        // Loads only when both the info and a non-empty imgUrl are present; otherwise the default
        // image path runs.
        if(mImage!=null&&mGiftInfo != null && !TextUtils.isEmpty(mGiftInfo.imgUrl)){
            mImage.setImagePath(mGiftInfo.imgUrl);
        }else {
            setDefaultImage();
        }
    }

    /**
     * Returns the info from the last setGiftListItem call, or null if none or null was bound.
     */
    public GiftListInfo getGiftInfo(){
        return mGiftInfo;
    }
}
