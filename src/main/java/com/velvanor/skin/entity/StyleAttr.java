/*
 * Applies a named style from the skin by looking up its StyleSkinInfo in SkinManager by resource
 * name. A TextView gets its text color and then its background, while any other view gets only a
 * background. Text color and background each catch NotFoundException separately and retry with
 * fallback false. A style with no stored info changes nothing.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;
import com.velvanor.skin.loader.SkinManager;

/**
 * 描述：Style 属性的 Atrr
 */
public class StyleAttr extends SkinAttr {

	@Override
	public void apply(View view, boolean fallback) {
		// TextView subclasses such as EditText and Button take this path too.
		if (view instanceof TextView) {
			applyTextView((TextView)view,fallback);
		}else{
			// A null lookup result leaves the view unchanged.
			StyleSkinInfo styleInfo = SkinManager.getInstance().getStyleSkinInfo(attrValueRefName);
			if (styleInfo != null) {
				applyBackground(view, styleInfo, fallback);
			}
		}
	}
	
	private void applyTextView(TextView tv,boolean fallback){
		StyleSkinInfo styleInfo = SkinManager.getInstance().getStyleSkinInfo(attrValueRefName);
		
		if (styleInfo !=null ) {
			// The text color is set only when a color name is present. The loader resolves it by
			// name rather than by id.
			if (!TextUtils.isEmpty(styleInfo.textColor)) {
				try {
					IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
					if( loader!=null )tv.setTextColor(loader.getColor(styleInfo.textColor));
				} catch (Resources.NotFoundException e) {
					if (fallback) {
						// This retry re-runs the whole method, so the background is also applied
						// with false. The outer call then still applies it again with the original
						// flag.
						applyTextView(tv, false);
					}
				}
			}
			applyBackground(tv, styleInfo, fallback);
		}
	}
	
	private void applyBackground(View view,StyleSkinInfo styleInfo,boolean fallback){
		
		try {
			
			IResourcesLoader loader = SkinManager.getInstance().getResourcesLoader(fallback);
			if(loader!=null){
				// A background color takes priority over a drawable. When both are empty, nothing
				// is set.
				if (!TextUtils.isEmpty(styleInfo.backgroundColor)) {
					view.setBackgroundColor(loader.getColor(styleInfo.backgroundColor));
				}else if (!TextUtils.isEmpty(styleInfo.backgroundDrawable)) {
					Drawable drawable = loader.getDrawable(styleInfo.backgroundDrawable);
					// The EditText's padding is saved and restored, because setting a background
					// can overwrite it.
					if (view instanceof EditText) {
						int paddingLeft = view.getPaddingLeft();
						int paddingTop = view.getPaddingTop();
						int paddingRight = view.getPaddingRight();
						int paddingBottom = view.getPaddingBottom();
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							view.setBackground(drawable);
						} else {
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
			}
		} catch (Resources.NotFoundException e) {
			VelvanorLog.e(null,"StyleAttr resources not found:"+attrValueRefName);
			if (fallback) {
				// Retries once with false.
				applyBackground(view, styleInfo, false);
			}
		}
	
	
	}
	

}
