package com.velvanor.skin.views.helper;

/**
 * 非 TextView 的视图实现本接口后，textColor 属性可以换肤（见 TextColorAttr）
 */
public interface ISkinTextHelper {
	/**
	 * Same signature as TextView's, so the skin code can call either one the same way.
	 */
	void setTextColor(int color);
}
