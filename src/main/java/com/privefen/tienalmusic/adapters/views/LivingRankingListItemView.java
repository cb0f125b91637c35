/*
 * Draws one row of a live-room contribution ranking: the rank number, an avatar with a frame for
 * the top three, the username, the contribution value and an up/down trend icon. ButterKnife fills
 * the annotated fields right after inflation. setRankingListItem then paints the text and icons.
 * Avatar loading is handled separately by loadImage and setDefaultImage.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.LivingRankingInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.views.SkinRelativeLayout;

public class LivingRankingListItemView extends SkinRelativeLayout implements IImageLoad {
    @BindView(R.id.living_ranking_list_item_state)//头像左边的标识
            ImageView ivState;
    @BindView(R.id.living_ranking_list_item_position)//位置
            VelvanorTextView tvPosition;
    @BindView(R.id.iv_livingRankItem_avatar)
    VelvanorImageView ivAvatar;
    @BindView(R.id.iv_livingRankItem_avatarBack)
    ImageView ivLAvatarBack;
    @BindView(R.id.living_ranking_list_item_username)//用户名
            VelvanorTextView tvUsername;
    @BindView(R.id.living_ranking_list_item_contribution)//贡献值
            VelvanorTextView tvContribution;

    private LivingRankingInfo mInfo;

    public LivingRankingListItemView(Context context) {
        super(context);
        init();
    }

    public LivingRankingListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivingRankingListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * ButterKnife.bind must follow inflate, since the bound views only exist once the layout is
     * attached to this view.
     */
    private void init() {
        inflate(getContext(), R.layout.living_ranking_list_item_view, this);
        ButterKnife.bind(this);
    }

    public void setRankingListItem(LivingRankingInfo data) {
        mInfo = data;
        // The displayed rank is getId() + 1, so the caller must first set this view's id to the
        // zero-based list position. For example, id 2 gives rank 3, the third frame icon and the
        // highlight username colour. Id 3 gives rank 4, no frame (resource 0 clears it) and the
        // plain colour.
        if (mInfo != null) {
            //显示位置
            int count = getId() + 1;
            //显示头像背景
            if (count == 1) {
                ivLAvatarBack.setBackgroundResource(R.drawable.icon_living_1);
            } else if (count == 2) {
                ivLAvatarBack.setBackgroundResource(R.drawable.icon_living_2);
            } else if (count == 3) {
                ivLAvatarBack.setBackgroundResource(R.drawable.icon_living_3);
            } else {
                ivLAvatarBack.setBackgroundResource(0);
            }
            //显示文字颜色
            if(count>3){
                tvUsername.setTextColor(Color.parseColor("#121212"));
            }else{
                tvUsername.setTextColor(Color.parseColor("#f13900"));
            }
            //显示升降标识
            ivState.setVisibility(VISIBLE);
            // The sign of arrow picks the trend icon: positive shows the up icon, negative shows
            // the down icon, and zero hides the indicator with GONE.
            if (mInfo.arrow > 0) {
                ivState.setBackgroundResource(R.drawable.icon_living_up);
            } else if (mInfo.arrow < 0) {
                ivState.setBackgroundResource(R.drawable.icon_living_down);
            } else {
                ivState.setVisibility(GONE);
            }
            tvPosition.setText(String.valueOf(count));
            // An empty or null username falls back to the default name string.
            tvUsername.setText(TextUtils.isEmpty(mInfo.username) ? getContext().getString(R.string.default_singer_name) : mInfo.username);
            tvContribution.setText(String.valueOf(mInfo.contribution));
        }
    }

    public LivingRankingInfo getRankingInfo() {
        return mInfo;
    }

    @Override
    public void loadImage() {
        // Passes null to setImagePath when nothing is bound.
        ivAvatar.setImagePath(mInfo != null ? mInfo.headImage : null);
    }

    @Override
    public void setDefaultImage() {
        ivAvatar.clearImage();
    }

    @Override
    public void onThemeUpdate(boolean isCurrentTheme) {

    }

}
