package com.privefen.tienalmusic.listeners;

import com.privefen.tienalmusic.data.SkinInfo;

/**
 * Told when a skin is downloaded, set or deleted; the action codes are the fragments' ACTION_*.
 */
public interface OnSkinActionListener {
	/**
	 * action is one of the ACTION_* codes, and skinInfo is the skin it concerns.
	 */
	public void onSkinAction(int action, SkinInfo skinInfo);
}
