/*
 * Resolves colors and drawables for a SkinAttr from the Resources it was given, using the
 * attribute's numeric resource id when it is non-zero and otherwise falling back to the name
 * lookup in SkinResourcesLoader. Colors found by name are cached per instance; id lookups and
 * drawables are not.
 */
package com.velvanor.skin.loader.impl;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.velvanor.skin.entity.SkinAttr;

import java.util.HashMap;
import java.util.Map;

public class DefaultSkinResourcesLoader extends SkinResourcesLoader{

	/**
	 * Cache from color resource name to color value; nothing clears it, so entries last as long as
	 * this loader.
	 */
	private final Map<String, Integer> mColorMap = new HashMap<String, Integer>();
	
	public DefaultSkinResourcesLoader(Resources res,String pkgName) {
		super(res,pkgName);
	}
	
	@Override
	public int getColor(SkinAttr skinAttr) throws Resources.NotFoundException {
		if (null == skinAttr) {
			return 0;
		}
		if (mResources == null) {
			throw new Resources.NotFoundException("DefaultSkinResourcesLoader getColor resId:" + skinAttr.attrValueRefName + " NotFound");
        }

        // A non-zero id goes straight to Resources and bypasses the name cache.
        if (skinAttr.attrValueRefId != 0){
            return  mResources.getColor(skinAttr.attrValueRefId);
        }

        return getColor(skinAttr.attrValueRefName);
	}
	
	@Override
	public int getColor(String resName) throws Resources.NotFoundException {
		// A null name throws here, while an empty name passes on to the superclass, which throws
		// in its turn.
		if(mResources == null || resName == null){
			throw new Resources.NotFoundException("DefaultSkinResourcesLoader getColor resName:" + resName + " NotFound");
		}
		
		Integer color = mColorMap.get(resName);
        if (null != color) {
            return color;
        }
        // The superclass throws when the name is not found, so only successful lookups reach the
        // cache.
        color = super.getColor(resName);
        mColorMap.put(resName, color);
        return color;
	}

	@Override
	public Drawable getDrawable(SkinAttr skinAttr) throws Resources.NotFoundException {
		if (null == skinAttr) {
			return null;
		}
		if (mResources == null) {
			throw new Resources.NotFoundException("DefaultSkinResourcesLoader getDrawable :" + skinAttr.attrValueRefName + " NotFound");
        }

        if (skinAttr.attrValueRefId != 0){
            return  mResources.getDrawable(skinAttr.attrValueRefId);
        }

        return getDrawable(skinAttr.attrValueRefName);
	}
}
