package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenlalin.api.dto.ClientNotificationDto;
import cn.fenlalin.api.dto.ResourceInfoDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

import java.util.List;

/**
 * 任务页头部：the task page's picture (from the resource record) over the scrolling notification
 * tips. Inflated from task_header_view and bound by ButterKnife.
 */
public class TaskHeaderView extends LinearLayout {
	@BindView(R.id.iv_taskHeader)
	VelvanorImageView ivTaskHeader;
	@BindView(R.id.stv_taskHeader)
	ScrollTipView mScrollTipView;

	public TaskHeaderView(Context context) {
		super(context);
		init(context);
	}

	public TaskHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// This inflates straight into this view. It must come before ButterKnife.bind, which looks
		// the ids up among the children.
		inflate(context, R.layout.task_header_view, this);
		ButterKnife.bind(this);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The picture is hidden when there is no resource record or it has no image.
	 */
	public void setData(List<ClientNotificationDto> notifications, ResourceInfoDto resourceInfo) {
		// An empty image string counts as no image.
		if (resourceInfo != null && resourceInfo.getImage() != null && resourceInfo.getImage().length() > 0) {
			ivTaskHeader.setVisibility(View.VISIBLE);
			ivTaskHeader.setImagePath(resourceInfo.getImage());
		} else {
			ivTaskHeader.setVisibility(View.GONE);
		}
		// The tips are set whatever happens with the picture.
		mScrollTipView.setData(notifications, null);
	}
}
