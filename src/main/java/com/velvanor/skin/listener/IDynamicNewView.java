/*
 * Contract for registering a view created at runtime together with its skinnable attributes.
 */
package com.velvanor.skin.listener;

import android.view.View;

import com.velvanor.skin.entity.DynamicAttr;

import java.util.List;

public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);
}
