/*
 * Base for both skin loaders: it holds a Resources object and the package name that resources are
 * looked up in, and turns a resource name into a color or drawable through getIdentifier. Every
 * failure, whether null Resources, an empty name or a name not found in that package, surfaces as
 * Resources.NotFoundException. Subclasses add caching and the routing from a SkinAttr to these
 * name lookups.
 */
package com.velvanor.skin.loader.impl;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.IResourcesLoader;

abstract class SkinResourcesLoader implements IResourcesLoader {
	protected String mPackageName;
	protected Resources mResources;

	/**
	 * Neither argument is checked; a null Resources is accepted here and makes every later lookup
	 * throw.
	 */
	public SkinResourcesLoader(Resources resources, String pkgName) {
		this.mResources = resources;
		this.mPackageName = pkgName;
	}

	@Override
	public int getColor(String resName) throws Resources.NotFoundException {
        if (mResources == null || TextUtils.isEmpty(resName)) {
            throw new Resources.NotFoundException("ExternalSkinResourcesLoader getColor resName:" + resName + " NotFound");
        }
        // getIdentifier returns 0 when the package has no color resource with this name, which the
        // next check turns into an exception.
        int resId = mResources.getIdentifier(resName, "color", mPackageName);
        if (0 == resId) {
            throw new Resources.NotFoundException("ExternalSkinResourcesLoader getColor resName:" + resName + " NotFound");
        }
        return mResources.getColor(resId);
	}

	@Override
	public Drawable getDrawable(String resName) throws Resources.NotFoundException {
		VelvanorLog.e(null,mResources+"===getDrawable111==="+resName);
		if (mResources == null || TextUtils.isEmpty(resName)) {
            throw new Resources.NotFoundException("ExternalSkinResourcesLoader getDrawable resName:" + resName + " NotFound");
        }

        int resId = mResources.getIdentifier(resName, "drawable", mPackageName);
        if (0 == resId) {
            throw new Resources.NotFoundException("ExternalSkinResourcesLoader getDrawable resName:" + resName + " NotFound");
        }
        
        Drawable drawable = null;
        // Below API 23 (M) the one-argument getDrawable is used; from M on the two-argument form
        // is called with a null theme, so the drawable is loaded without any theme applied.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
        	drawable = mResources.getDrawable(resId);
        }else{
        	drawable = mResources.getDrawable(resId,null);
        }
        VelvanorLog.e(null,resId+"===getDrawable222==="+drawable);
        
        return drawable;
	}

	@Override
	public Resources getResources() {
		return mResources;
	}

	@Override
	public String getPackageName() {
		return mPackageName;
	}
}
