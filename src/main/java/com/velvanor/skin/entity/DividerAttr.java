/*
 * Re-skins the divider of a list. It first unwraps the pull-to-refresh or pull-to-zoom wrappers to
 * reach the inner ListView, then sets the divider from a color or a drawable. Views that are not
 * lists are left untouched.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.pulltozoomview.PullToZoomListView;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;
import com.velvanor.skin.loader.SkinManager;

/**
 * 描述：ListView divider&dividerHeight 属性的 Atrr
 */
public class DividerAttr extends SkinAttr {
	/**
	 * AttrFactory does not set this field, so it stays 1 unless a caller changes it after
	 * construction.
	 */
	public int dividerHeight = 1;//分隔线的高度

	@Override
	public void apply(View view, boolean fallback) {
		final IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
		if (loader != null) {
			try {
				ListView listView = null;
				// The wrapper types are tested before plain ListView so that each one yields its
				// inner list. Any other view leaves listView null.
				if (view instanceof PullToRefreshListView) {
					listView = ((PullToRefreshListView) view).getRefreshableView();
				} else if (view instanceof PullToZoomListView) {
					listView = ((PullToZoomListView) view).getPullRootView();
				}else if (view instanceof ListView) {
					listView = ((ListView) view);
				}
				if(listView != null){
					if ("color".equals(attrValueTypeName)) {
						int color = loader.getColor(DividerAttr.this);
						listView.setDivider(new ColorDrawable(color));
						// ListView.setDivider recomputes the height from the drawable, so the
						// height is set again afterwards in both branches.
						listView.setDividerHeight(dividerHeight);
					} else if ("drawable".equals(attrValueTypeName)) {
						listView.setDivider(loader.getDrawable(this));
						listView.setDividerHeight(dividerHeight);
					}
				}
			} catch (Resources.NotFoundException e) {
				VelvanorLog.e(null,"DividerAttr resources not found:"+attrValueRefName);
				if (fallback) {
					apply(view, false);
				}
			}
		}
	}

}
