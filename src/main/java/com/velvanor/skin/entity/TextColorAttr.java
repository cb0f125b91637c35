/*
 * Sets a view's text color from the skin, but only for "color" type names. It covers TextView and
 * any view implementing ISkinTextHelper, and a missing resource leads to one retry with fallback
 * false.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.views.helper.ISkinTextHelper;

public class TextColorAttr extends SkinAttr {

	@Override
	public void apply(View view, boolean fallback) {
		final IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
		if (loader != null) {
			try {
				if ("color".equals(attrValueTypeName)) {
					// TextView is tested first, and the helper interface covers custom views that
					// are not TextViews.
					if (view instanceof TextView) {
						((TextView) view).setTextColor(loader.getColor(this));
					}else if (view instanceof ISkinTextHelper) {
						((ISkinTextHelper) view).setTextColor(loader.getColor(this));
					}
				}
			} catch (Resources.NotFoundException e) {
				VelvanorLog.e(null,"TextColorAttr resources not found:"+attrValueRefName);
				if (fallback) {
					// Retries once with false.
					apply(view, false);
				}
			}
		}
	}
}
