/*
 * Resolves colors and drawables for a SkinAttr by attrValueRefName alone, never by attrValueRefId,
 * against the Resources and package it was given. Name-based color lookups are cached per
 * instance, and drawables are looked up anew on every call.
 */
package com.velvanor.skin.loader.impl;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velvanor.skin.entity.SkinAttr;

import java.util.HashMap;
import java.util.Map;

public class ExternalSkinResourcesLoader extends SkinResourcesLoader{

	/**
	 * Cache from color resource name to color value, kept for the lifetime of this loader.
	 */
	private final Map<String, Integer> mColorMap = new HashMap<String, Integer>();

	public ExternalSkinResourcesLoader(Resources resources,String packageName) {
		super(resources,packageName);
	}

	@Override
	public int getColor(SkinAttr skinAttr) throws Resources.NotFoundException {
		if (null == skinAttr) {
			return 0;
		}
		if (mResources == null) {
			throw new Resources.NotFoundException("ExternalSkinResourcesLoader getColor:" + skinAttr.attrValueRefName + " NotFound");
        }
		
		// The name is used even when attrValueRefId is set; an empty name makes the next method
		// throw.
		return getColor(skinAttr.attrValueRefName);
	}
	
	@Override
	public int getColor(String resName) throws Resources.NotFoundException {
		if (mResources == null || TextUtils.isEmpty(resName)){
			throw new Resources.NotFoundException("ExternalSkinResourcesLoader getColor resName:" + resName + " NotFound");
		}
		
		Integer color = mColorMap.get(resName);
        if (null != color) {
            return color;
        }
        // The superclass throws NotFoundException for an unknown name, so failures are never
        // cached and are looked up again on the next call.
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
            throw new Resources.NotFoundException("ExternalSkinResourcesLoader getDrawable:" +skinAttr.attrValueRefName +  " NotFound");
        }
        
		return getDrawable(skinAttr.attrValueRefName);
	}
}
