package com.velvanor.skin.entity;

/**
 * Pairs an attribute name with a resource id. Both fields are public and mutable.
 */
public class DynamicAttr {
	public String attrName;
	public int refResId;
	public DynamicAttr(String attrName, int refResId) {
		this.attrName = attrName;
		this.refResId = refResId;
	}
}
