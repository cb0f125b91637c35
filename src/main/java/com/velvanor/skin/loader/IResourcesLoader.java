/*
 * Resolves colours and drawables for skinning, either from a SkinAttr or from a resource entry
 * name. It also exposes the Resources and package name that back those lookups.
 */
package com.velvanor.skin.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.velvanor.skin.entity.SkinAttr;

/**
 * 获取皮肤资源的接口
 */
public interface IResourcesLoader {
	int getColor(SkinAttr skinAttr) throws Resources.NotFoundException;

	Drawable getDrawable(SkinAttr skinAttr) throws Resources.NotFoundException;
	
	/**
	 * SkinManager passes the entry name rather than a numeric id, so a skin package can resolve
	 * the same name under its own ids.
	 */
	int getColor(String resourceId) throws Resources.NotFoundException;

	Drawable getDrawable(String resourceId) throws Resources.NotFoundException;
	
	/**
	 * 获取皮肤资源包的Resources以便外部检索使用
	 * 
	 * @return
	 */
	Resources getResources();
	
	/**
	 * 获取皮肤资源包的PackageName以便外部检索使用
	 * @return
	 */
	String getPackageName();
}
