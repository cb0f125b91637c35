/*
 * Replaces the check drawable of a CheckBox from the current skin. Any other view is ignored, and
 * a missing resource leads to one retry with fallback false.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;
import com.velvanor.skin.loader.SkinManager;

public class ButtonAttr extends SkinAttr {

	@Override
	public void apply(View view, boolean fallback) {
		final IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
		if (loader != null) {
			try {
				if (view instanceof CheckBox) {
					((CheckBox) view).setButtonDrawable(loader.getDrawable(this));
				}
			} catch (Resources.NotFoundException e) {
				VelvanorLog.e(null,"ButtonAttr resources not found:"+attrValueRefName);
				// There is at most one retry, because the retry passes false.
				if (fallback) {
					apply(view, false);
				}
			}
		}
	}

}
