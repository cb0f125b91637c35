/*
 * Connects LivingRankingListItemView's @BindView fields to their views. The constructor looks up
 * each id under the given source view and casts it to the field's type, and unbind nulls the same
 * six fields. ButterKnife.bind(this) in the ranking view creates this binding.
 */
package com.privefen.tienalmusic.adapters.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class LivingRankingListItemView_ViewBinding<T extends LivingRankingListItemView> implements Unbinder {
  protected T target;

  @UiThread
  public LivingRankingListItemView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the id
    // is missing from the layout, so a layout edit that drops a view fails at bind time.
    target.ivState = Utils.findRequiredViewAsType(source, R.id.living_ranking_list_item_state, "field 'ivState'", ImageView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.living_ranking_list_item_position, "field 'tvPosition'", VelvanorTextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_livingRankItem_avatar, "field 'ivAvatar'", VelvanorImageView.class);
    target.ivLAvatarBack = Utils.findRequiredViewAsType(source, R.id.iv_livingRankItem_avatarBack, "field 'ivLAvatarBack'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.living_ranking_list_item_username, "field 'tvUsername'", VelvanorTextView.class);
    target.tvContribution = Utils.findRequiredViewAsType(source, R.id.living_ranking_list_item_contribution, "field 'tvContribution'", VelvanorTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivState = null;
    target.tvPosition = null;
    target.ivAvatar = null;
    target.ivLAvatarBack = null;
    target.tvUsername = null;
    target.tvContribution = null;

    this.target = null;
  }
}
