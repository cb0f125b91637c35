package com.velvanor.skin.loader;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.config.SkinConfig;
import com.velvanor.skin.entity.AttrFactory;
import com.velvanor.skin.entity.DynamicAttr;
import com.velvanor.skin.entity.SkinAttr;
import com.velvanor.skin.entity.SkinItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 换肤用的 LayoutInflater.Factory：布局中标记了 skin:enable="true"
 * （命名空间 {@link SkinConfig#NAMESPACE}）的 View 由这里创建，其可换肤的属性（见 AttrFactory）
 * 被记录为 SkinItem；换肤时 applySkin 把当前皮肤应用到所有记录的 View。
 * 代码中创建的 View 通过 dynamicAddSkinEnableView 加入。
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {

	/** 系统 View 的包名前缀，依次尝试 */
	private static final String[] sClassPrefixList = {
			"android.widget.",
			"android.view.",
			"android.webkit."
	};

	/** 本 Activity 中记录的可换肤 View */
	private final List<SkinItem> mSkinItems = new ArrayList<SkinItem>();

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// The flag defaults to false. Returning null leaves the view to the inflater, which builds
		// it without recording anything.
		boolean isSkinEnable = attrs.getAttributeBooleanValue(SkinConfig.NAMESPACE, SkinConfig.ATTR_SKIN_ENABLE, false);
		if (!isSkinEnable) {
			// Views without the flag are left to the inflater.
			return null;
		}
		View view = createView(context, name, attrs);
		if (view == null) {
			return null;
		}
		parseSkinAttr(context, attrs, view);
		return view;
	}

	private View createView(Context context, String name, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			// A name without a dot is a framework widget and is tried under each prefix in turn.
			// Custom views need their full class name.
			if (-1 == name.indexOf('.')) {
				for (String prefix : sClassPrefixList) {
					try {
						View view = inflater.createView(name, prefix, attrs);
						if (view != null) {
							return view;
						}
					} catch (ClassNotFoundException e) {
						// try the next prefix
					}
				}
				// If no prefix matches, null lets the inflater try the name itself, and the view
				// goes unrecorded.
				return null;
			}
			// A null prefix means the name is already a full class name.
			return inflater.createView(name, null, attrs);
		} catch (ClassNotFoundException e) {
			VelvanorLog.e(null, "SkinInflaterFactory class not found:" + name);
		} catch (InflateException e) {
			VelvanorLog.e(null, "SkinInflaterFactory inflate " + name + " failed:" + e.getMessage());
		}
		return null;
	}

	/**
	 * Records the supported attributes that reference a resource ("@id"); theme references and
	 * literal values are not skinnable.
	 */
	private void parseSkinAttr(Context context, AttributeSet attrs, View view) {
		List<SkinAttr> viewAttrs = new ArrayList<SkinAttr>();
		Resources res = context.getResources();
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String attrName = attrs.getAttributeName(i);
			String attrValue = attrs.getAttributeValue(i);
			if (!AttrFactory.isSupportedAttr(attrName)) {
				continue;
			}
			// Compiled references arrive as "@" and a decimal id. Theme attributes ("?") and
			// literal values are skipped.
			if (attrValue == null || !attrValue.startsWith("@")) {
				continue;
			}
			try {
				int id = Integer.parseInt(attrValue.substring(1));
				// An id of 0 is a reference to no resource and is not recorded.
				if (id == 0) {
					continue;
				}
				// The entry and type names are kept so an external skin can look the resource up
				// by name.
				String entryName = res.getResourceEntryName(id);
				String typeName = res.getResourceTypeName(id);
				SkinAttr skinAttr = AttrFactory.get(attrName, id, entryName, typeName);
				if (skinAttr != null) {
					viewAttrs.add(skinAttr);
				}
			} catch (NumberFormatException e) {
				VelvanorLog.e(null, "SkinInflaterFactory attr " + attrName + "=" + attrValue);
			} catch (Resources.NotFoundException e) {
				VelvanorLog.e(null, "SkinInflaterFactory resource not found " + attrName + "=" + attrValue);
			}
		}
		if (!viewAttrs.isEmpty()) {
			SkinItem skinItem = new SkinItem();
			skinItem.setView(view);
			skinItem.attrs = viewAttrs;
			// Records stay until applySkin or cleanByRootView finds their view gone, or
			// cleanByRootView removes its tree.
			mSkinItems.add(skinItem);
			// The layout already holds the app's own resources; only an external skin needs
			// applying now.
			if (SkinManager.getInstance().isExternalSkin()) {
				skinItem.apply(true);
			}
		}
	}

	/**
	 * 应用皮肤到所有记录的 View；已回收的 View 的记录被移除。
	 *
	 * @param isExternal true 使用外部皮肤包，false 恢复应用自身资源
	 */
	public void applySkin(boolean isExternal) {
		Iterator<SkinItem> iterator = mSkinItems.iterator();
		while (iterator.hasNext()) {
			SkinItem item = iterator.next();
			// getView returns null once the view is gone, and such a record is dropped here.
			if (item.getView() == null) {
				iterator.remove();
				continue;
			}
			item.apply(isExternal);
		}
	}

	/**
	 * 动态添加可换肤的 View（代码中创建或设置的属性），并按当前皮肤应用。
	 * DynamicAttr 的 refResId 是本应用的资源 id。
	 */
	public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
		if (view == null || pDAttrs == null || pDAttrs.isEmpty()) {
			return;
		}
		// The existing record is reused, so one view only ever has one record.
		SkinItem skinItem = getOrCreateSkinItem(view);
		for (DynamicAttr dAttr : pDAttrs) {
			SkinAttr attr = createSkinAttr(context, dAttr.attrName, dAttr.refResId);
			if (attr != null) {
				skinItem.add(attr);
			}
		}
		// Applied even when the app's own skin is current, so the view matches the skin in either
		// case.
		skinItem.apply(SkinManager.getInstance().isExternalSkin());
	}

	/**
	 * 动态添加一个可换肤属性。
	 *
	 * @param apply true 时立即按当前皮肤应用到 View
	 */
	public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId, boolean apply) {
		if (view == null) {
			return;
		}
		SkinAttr attr = createSkinAttr(context, attrName, attrValueResId);
		if (attr == null) {
			return;
		}
		SkinItem skinItem = getOrCreateSkinItem(view);
		skinItem.add(attr);
		if (apply) {
			skinItem.apply(SkinManager.getInstance().isExternalSkin());
		}
	}

	private SkinAttr createSkinAttr(Context context, String attrName, int resId) {
		// Unsupported attributes and a resource id of 0 are not recorded.
		if (!AttrFactory.isSupportedAttr(attrName) || resId == 0) {
			return null;
		}
		try {
			Resources res = context.getResources();
			String entryName = res.getResourceEntryName(resId);
			String typeName = res.getResourceTypeName(resId);
			return AttrFactory.get(attrName, resId, entryName, typeName);
		} catch (Resources.NotFoundException e) {
			VelvanorLog.e(null, "SkinInflaterFactory dynamic resource not found " + attrName + ":" + resId);
			return null;
		}
	}

	private SkinItem getOrCreateSkinItem(View view) {
		for (SkinItem item : mSkinItems) {
			// Views are compared by identity, not equals.
			if (item.getView() == view) {
				return item;
			}
		}
		SkinItem skinItem = new SkinItem();
		skinItem.setView(view);
		mSkinItems.add(skinItem);
		return skinItem;
	}

	public int getSkinItemSize() {
		return mSkinItems.size();
	}

	/**
	 * 移除 rootView 及其子 View 的记录（Fragment 销毁时调用）；已回收的 View 的记录也一并移除。
	 */
	public void cleanByRootView(View rootView) {
		Iterator<SkinItem> iterator = mSkinItems.iterator();
		while (iterator.hasNext()) {
			SkinItem item = iterator.next();
			View view = item.getView();
			// With a null rootView only the records of views already gone are removed.
			if (view == null || (rootView != null && isInTree(rootView, view))) {
				item.clean();
				iterator.remove();
			}
		}
	}

	private static boolean isInTree(View rootView, View view) {
		if (view == rootView) {
			return true;
		}
		ViewParent parent = view.getParent();
		// Walks up the parents. A view detached from the tree ends its chain before reaching
		// rootView and is kept.
		while (parent != null) {
			if (parent == rootView) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}
