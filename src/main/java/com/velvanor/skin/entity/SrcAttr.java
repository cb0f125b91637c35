/*
 * Swaps an image view's picture from the skin, but only for "drawable" type names. It handles
 * ImageView and any view implementing ISkinImageHelper, and a missing resource leads to one retry
 * with fallback false.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.views.helper.ISkinImageHelper;

public class SrcAttr extends SkinAttr {

	@Override
	public void apply(View view, boolean fallback) {
		final IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
		if (loader != null) {
			try {
				if ("drawable".equals(attrValueTypeName)) {
					// ImageView is tested first, and the helper interface covers other custom
					// image views.
					if (view instanceof ImageView) {
						((ImageView) view).setImageDrawable(loader.getDrawable(this));
					}else if (view instanceof ISkinImageHelper) {
						((ISkinImageHelper) view).setImageDrawable(loader.getDrawable(this));
					}
				}
			} catch (Resources.NotFoundException e) {
				VelvanorLog.e(null,"SrcAttr resources not found:"+attrValueRefName);
				if (fallback) {
					// Retries once with false.
					apply(view, false);
				}
			}
		}
	}

}
