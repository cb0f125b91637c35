/*
 * Sets the selector drawable of any AbsListView, which includes GridView, from a skin color or
 * drawable. Other view types and other type names are ignored.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;
import com.velvanor.skin.loader.SkinManager;

/**
 * 描述：ListView listSelector 属性的 Atrr
 */
public class ListSelectorAttr extends SkinAttr {
	@Override
	public void apply(View view, boolean fallback) {
		final IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
		if (loader != null) {
			try {
				if (view instanceof AbsListView) {
					AbsListView listView = (AbsListView) view;
					if ("color".equals(attrValueTypeName)) {
						// A color is wrapped in a ColorDrawable because setSelector only accepts a
						// drawable.
						int color = loader.getColor(this);
						listView.setSelector(new ColorDrawable(color));
					} else if ("drawable".equals(attrValueTypeName)) {
						listView.setSelector(loader.getDrawable(this));
					}
				}
			} catch (Resources.NotFoundException e) {
				VelvanorLog.e(null,"ListSelectorAttr resources not found:"+attrValueRefName);
				// Retries once with fallback false when the resource is missing.
				if (fallback) {
					apply(view, false);
				}
			}
		}
	}
}
