/*
 * Sets a TextView's hint color from a skin color. Other views and other type names are ignored,
 * and a missing resource leads to one retry with fallback false.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;
import com.velvanor.skin.loader.SkinManager;

public class TextHintColorAttr extends SkinAttr {

	@Override
	public void apply(View view, boolean fallback) {
		final IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
		if (loader != null) {
			try {
				if ("color".equals(attrValueTypeName)) {
					if (view instanceof TextView) {
						((TextView) view).setHintTextColor(loader.getColor(this));
					}
				}
			} catch (Resources.NotFoundException e) {
				VelvanorLog.e(null,"TextHintColorAttr resources not found:"+attrValueRefName);
				if (fallback) {
					// Recursion stops after this retry because it passes false.
					apply(view, false);
				}
			}
		}
	}

}
