package com.velvanor.skin.views.helper;

import android.graphics.drawable.Drawable;

/**
 * 非 ImageView 的视图实现本接口后，src 属性可以换肤（见 SrcAttr）
 */
public interface ISkinImageHelper {
	/**
	 * Same signature as ImageView's, so the skin code can call either one the same way.
	 */
	void setImageDrawable(Drawable drawable);
}
