/*
 * Applies skin resources to views. Each apply method asks the SkinManager singleton to resolve a
 * resource id against either the external skin or the built-in one, then sets the result on the
 * view. The two-argument overloads read the current choice from SkinManager.isExternalSkin() and
 * delegate to the versions that take an explicit flag. attachToSkinAndApply registers an
 * ISkinUpdate observer and calls its onThemeUpdate at once, so the view shows the current skin
 * without waiting for a later change; detachFromSkin removes the observer again.
 */
package com.velvanor.skin.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.config.SkinConfig;
import com.velvanor.skin.listener.ISkinUpdate;
import com.velvanor.skin.loader.SkinManager;

/**
 * Skin属性生产工厂
 *
 */
@SuppressWarnings("unused")
public class SkinAttrFactory {

	/**
	 * 将视图绑定至皮肤模块并更新皮肤
	 *
	 * @param observer
	 */
	public static void attachToSkinAndApply(ISkinUpdate observer) {

		if (observer != null) {
			// The observer is attached before the first onThemeUpdate call, so a skin change made
			// after this point also reaches it.
			SkinManager.getInstance().attach(observer);
			observer.onThemeUpdate(SkinManager.getInstance().isExternalSkin());
		}
	}

	/**
	 * 解除皮肤模块绑定关系
	 *
	 * @param observer
	 */
	public static void detachFromSkin(ISkinUpdate observer) {

		if (observer != null) {
			SkinManager.getInstance().detach(observer);
		}
	}

	/**
	 * 初始化列表item selector
	 *
	 * @param view
	 * @param selectorType
	 */
	public static void applyListSelector(View view, int selectorType) {

		// LIST_SELECTOR_DEFAULT is the default selector, LIST_SELECTOR_NONE clears the background to
		// transparent, and any other value falls through to the transparent selector.
		if (selectorType == SkinConfig.LIST_SELECTOR_DEFAULT)
			applyDefaultListSelector(view,
					SkinManager.getInstance().isExternalSkin());
		else if (selectorType == SkinConfig.LIST_SELECTOR_NONE)
			view.setBackgroundColor(Color.TRANSPARENT);
		else
			applyTransparentListSelector(view,
					SkinManager.getInstance().isExternalSkin());
	}

	/**
	 * Same branching as the overload above, but the caller supplies the skin choice instead of it
	 * being read from SkinManager.
	 */
	public static void applyListSelector(View view, int selectorType,
			boolean isExternalSkin) {

		if (selectorType == SkinConfig.LIST_SELECTOR_DEFAULT)
			applyDefaultListSelector(view, isExternalSkin);
		else if (selectorType == SkinConfig.LIST_SELECTOR_NONE)
			view.setBackgroundColor(Color.TRANSPARENT);
		else
			applyTransparentListSelector(view, isExternalSkin);
	}

	/**
	 * 应用默认皮肤包资源
	 *
	 * @param view
	 */
	public static void applyDefaultListSelector(View view) {
		applyDefaultListSelector(view,
				SkinManager.getInstance().isExternalSkin());
	}

	/**
	 * 应用默认皮肤包资源或外部皮肤包资源
	 *
	 * @param view
	 * @param isExternalSkin
	 */
	public static void applyDefaultListSelector(View view,
			boolean isExternalSkin) {

		Drawable drawable = SkinManager.getInstance().convertToDrawable(
				isExternalSkin, R.drawable.list_selector_default);
		// A null drawable leaves the current background untouched, unlike applyBackgroundDrawable,
		// which passes the result straight to the view.
		if (drawable != null) {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 应用透明背景列表selector
	 *
	 * @param view
	 * @param isExternalSkin
	 */
	public static void applyTransparentListSelector(View view,
			boolean isExternalSkin) {
		Drawable drawable = SkinManager.getInstance().convertToDrawable(
				isExternalSkin, R.drawable.list_selector_transparent);
		if (drawable != null) {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 设置视图背景色皮肤资源
	 *
	 * @param view
	 * @param id
	 * @param isExternalSkin
	 */
	public static void applyBackgroundColor(View view, int id,
			boolean isExternalSkin) {
		// The resolved colour is set even when it is 0, which is fully transparent;
		// applyTextViewColor skips 0 instead.
		view.setBackgroundColor(SkinManager.getInstance().convertToColor(
				isExternalSkin, id));
	}

	public static void applyBackgroundColor(View view, int id) {
		applyBackgroundColor(view, id,
				SkinManager.getInstance().isExternalSkin());
	}

	/**
	 * 设置视图背景皮肤资源
	 *
	 * @param view
	 * @param id
	 * @param isExternalSkin
	 */
	public static void applyBackgroundDrawable(View view, int id,
			boolean isExternalSkin) {
		// The resolved drawable is passed on without a null check, and
		// View.setBackgroundDrawable(null) removes the background.
		view.setBackgroundDrawable(SkinManager.getInstance().convertToDrawable(
				isExternalSkin, id));
	}

	public static void applyBackgroundDrawable(View view, int id) {

		applyBackgroundDrawable(view, id,
				SkinManager.getInstance().isExternalSkin());
	}

	public static void applyTextViewColor(TextView textView, int id,
			boolean isExternalSkin) {
		int color = SkinManager.getInstance().convertToColor(isExternalSkin, id);
		// A colour of 0 is treated as no result and leaves the text colour unchanged.
		if (color != 0) {
			textView.setTextColor(color);
			// Only applied after a colour change, so VelvanorTextView resets its own colour theme
			// against the new text colour.
			if (textView instanceof VelvanorTextView) {
				((VelvanorTextView)textView).restColorTheme();
			}
		}
	}

	public static void applyTextViewColor(TextView textView, int id) {

		applyTextViewColor(textView, id,
				SkinManager.getInstance().isExternalSkin());
	}

	public static void applyImageRes(ImageView imageView, int id,
			boolean isExternalSkin) {

		Drawable drawable = SkinManager.getInstance().convertToDrawable(
				isExternalSkin, id);
		// A null result leaves the current image in place.
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	public static void applyImageRes(ImageView imageView, int id) {

		applyImageRes(imageView, id,
				SkinManager.getInstance().isExternalSkin());
	}

	public static void applyProgressDrawable(ProgressBar progressBar, int id,
			boolean isExternalSkin) {
		// No null check here: the resolved drawable is handed to the progress bar exactly as
		// returned.
		progressBar.setProgressDrawable(SkinManager.getInstance()
				.convertToDrawable(isExternalSkin, id));
	}

	public static void applyListViewDivider(ListView listView, int id,
			int dividerHeight, boolean isExternalSkin) {

		listView.setDivider(SkinManager.getInstance().convertToDrawable(
				isExternalSkin, id));
		// The height is set after the divider, because ListView.setDivider resets the height to
		// the drawable's intrinsic height.
		listView.setDividerHeight(dividerHeight);
	}

	public static void applyListViewDivider(ListView listView, int id) {

		// Uses a divider height of one pixel.
		applyListViewDivider(listView, id, 1,
				SkinManager.getInstance().isExternalSkin());
	}
}
