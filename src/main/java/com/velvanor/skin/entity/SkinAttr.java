package com.velvanor.skin.entity;

import android.view.View;

/**
 * 一个可换肤的 View 属性：属性名（如 background）及其引用的资源（id、名称、类型 color/drawable）。
 * 子类按当前皮肤把资源应用到 View 上。
 */
public abstract class SkinAttr {

	/** 属性名，如 background、textColor */
	public String attrName;
	/** 引用资源在本应用中的 id */
	public int attrValueRefId;
	/** 引用资源的名称，如 app_bg；外部皮肤包按名称查找 */
	public String attrValueRefName;
	/** 引用资源的类型，如 color、drawable */
	public String attrValueTypeName;

	/**
	 * @param fallback true 使用外部皮肤包资源（找不到时退回应用自身资源），false 使用应用自身资源
	 */
	public abstract void apply(View view, boolean fallback);

	@Override
	public String toString() {
		// Lists all four fields, for log output.
		return "SkinAttr [attrName=" + attrName + ", attrValueRefId=" + attrValueRefId + ", attrValueRefName="
				+ attrValueRefName + ", attrValueTypeName=" + attrValueTypeName + "]";
	}
}
