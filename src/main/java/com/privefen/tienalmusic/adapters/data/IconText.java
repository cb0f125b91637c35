/*
 * Plain holder pairing a text label with an icon id and an integer tag; every constructor leaves
 * tag at 0 unless given one.
 */
package com.privefen.tienalmusic.adapters.data;

public class IconText {
	public int icon;
	public String text;
	public int tag;
	public IconText() {
		icon = 0;
		text = null;
	}
	public IconText(String text, int icon) {
		this.icon = icon;
		this.text = text;
		this.tag = 0;
	}
	public IconText(String text, int icon, int tag) {
		this.icon = icon;
		this.text = text;
		this.tag = tag;
	}
}
