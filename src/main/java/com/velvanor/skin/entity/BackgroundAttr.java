/*
 * Re-applies a view's background through the loader that SkinManager returns. The stored type name
 * decides the branch: "color" sets a solid color and "drawable" sets a drawable, while any other
 * type name changes nothing.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;
import com.velvanor.skin.loader.SkinManager;

public class BackgroundAttr extends SkinAttr {

	@Override
	public void apply(View view, boolean fallback) {
		// The fallback flag chooses which loader is used. A missing resource leads to one retry
		// with false.
		final IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
		if (loader != null) {
			try {
				if ("color".equals(attrValueTypeName)) {
					view.setBackgroundColor(loader.getColor(this));
				} else if ("drawable".equals(attrValueTypeName)) {
					Drawable drawable = loader.getDrawable(this);
					// Setting a background can replace a view's padding with the drawable's own
					// padding, so an EditText's padding is saved here and put back afterwards.
					if (view instanceof EditText) {
						int paddingLeft = view.getPaddingLeft();
						int paddingTop = view.getPaddingTop();
						int paddingRight = view.getPaddingRight();
						int paddingBottom = view.getPaddingBottom();
						// JELLY_BEAN is the first level that has setBackground.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							view.setBackground(drawable);
						} else {
							// Views below API 16 lack setBackground, so the older deprecated
							// setter is used there.
							view.setBackgroundDrawable(drawable);
						}
						view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
					} else {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							view.setBackground(drawable);
						} else {
							view.setBackgroundDrawable(drawable);
						}
					}
				}
			} catch (Resources.NotFoundException e) {
				VelvanorLog.e(null,"BackgroundAttr resources not found:"+attrValueRefName);
				// The retry passes false, so recursion stops after at most one more attempt.
				if (fallback) {
					apply(view, false);
				}
			}
		}
	}

}
