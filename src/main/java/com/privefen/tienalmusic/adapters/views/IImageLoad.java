/*
 * Lets list item views defer loading their image and reset to a placeholder.
 */
package com.privefen.tienalmusic.adapters.views;

public interface IImageLoad {
	public void loadImage();
	
	public void setDefaultImage();
}
