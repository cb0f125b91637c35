/*
 * Turns a layout attribute name into the SkinAttr subclass that knows how to re-apply it. It also
 * copies in the reference id, resource name and type name that the subclass reads when it is
 * applied. isSupportedAttr accepts exactly the same nine names that get can build. When a name is
 * added, both methods must change together, or isSupportedAttr will accept attributes that get
 * turns into null.
 */
package com.velvanor.skin.entity;

/**
 * 描述：View 属性构建工厂
 */
public class AttrFactory {

	public static final String BACKGROUND = "background";
	public static final String TEXT_COLOR = "textColor";
	public static final String SRC = "src";
	public static final String STYLE = "style";
	public static final String LIST_SELECTOR = "listSelector";
	public static final String DIVIDER = "divider";
	public static final String TEXT_COLOR_HINT = "textColorHint";
	public static final String CHECK_BUTTON = "button";
	public static final String PROGRESS_DRAWABLE = "progressDrawable";
	
	/**
	 * Matching is exact and case-sensitive through equals. An unknown or null name returns null.
	 */
	public static SkinAttr get(String attrName, int attrValueRefId,
			String attrValueRefName, String typeName) {
		SkinAttr skinAttr = null;
		if (BACKGROUND.equals(attrName)) {
			skinAttr = new BackgroundAttr();
		} else if (TEXT_COLOR.equals(attrName)) {
			skinAttr = new TextColorAttr();
		} else if (LIST_SELECTOR.equals(attrName)) {
			skinAttr = new ListSelectorAttr();
		} else if (DIVIDER.equals(attrName)) {
			skinAttr = new DividerAttr();
		} else if (SRC.equals(attrName)) {
			skinAttr = new SrcAttr();
		} else if (STYLE.equals(attrName)) {
			skinAttr = new StyleAttr();
		} else if (TEXT_COLOR_HINT.equals(attrName)) {
			skinAttr = new TextHintColorAttr();
		} else if (CHECK_BUTTON.equals(attrName)) {
			skinAttr = new ButtonAttr();
		} else if (PROGRESS_DRAWABLE.equals(attrName)) {
			skinAttr = new ProgressDrawableAttr();
		}
		// The fields are filled only when a subclass matched, so callers must check for null.
		if (skinAttr != null) {
			skinAttr.attrName = attrName;
			skinAttr.attrValueRefId = attrValueRefId;
			skinAttr.attrValueRefName = attrValueRefName;
			skinAttr.attrValueTypeName = typeName;
		}
		return skinAttr;
	}
	/**判断该属性是否被支持*/
	public static boolean isSupportedAttr(String attrName) {
		// Returns true for exactly the names that get builds an attribute for.
		if (BACKGROUND.equals(attrName)) {
			return true;
		} else if (TEXT_COLOR.equals(attrName)) {
			return true;
		} else if (LIST_SELECTOR.equals(attrName)) {
			return true;
		} else if (DIVIDER.equals(attrName)) {
			return true;
		} else if (SRC.equals(attrName)) {
			return true;
		} else if (STYLE.equals(attrName)) {
			return true;
		} else if (TEXT_COLOR_HINT.equals(attrName)) {
			return true;
		} else if (CHECK_BUTTON.equals(attrName)) {
			return true;
		} else if (PROGRESS_DRAWABLE.equals(attrName)) {
			return true;
		}
		return false;
	}
}
