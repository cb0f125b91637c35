/*
 * Plain serializable holder for a link's text, target URL and image.
 */
package com.privefen.tienalmusic.data;

import java.io.Serializable;

public class LinkInfo implements Serializable {
	public String text;
	public String url;
	public String image;
}
