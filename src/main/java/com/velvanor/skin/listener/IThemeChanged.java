/*
 * Receives the activity's Theme and style resource id from SkinManager after each theme switch.
 */
package com.velvanor.skin.listener;

import android.content.res.Resources;

public interface IThemeChanged {
	public void setTheme(Resources.Theme theme, int themeResId);
}
