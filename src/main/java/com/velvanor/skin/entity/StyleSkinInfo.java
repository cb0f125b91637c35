/*
 * Holds the resource names of one skinned style. StyleAttr reads only the background and text
 * color fields.
 */
package com.velvanor.skin.entity;

/**
 * 描述：Style 皮肤 详细信息
 */
public class StyleSkinInfo {
	public String backgroundColor;
	public String backgroundDrawable;
	public String textColor;
	public String src;
	public String placeholderImage;
}
