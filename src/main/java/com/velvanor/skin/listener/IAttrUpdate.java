/*
 * Contract for applying one resolved TypedValue attribute to a given View.
 */
package com.velvanor.skin.listener;

import android.util.TypedValue;
import android.view.View;

public interface IAttrUpdate {
	void apply(View view, TypedValue value);
}
