package com.privefen.tienalmusic.listeners;

import com.privefen.tienalmusic.data.UserInfo;

/**
 * Told when the user logs in, logs out or the user's info changes; null means logged out.
 */
public interface OnUserStateChangedListener {
	/**
	 * userInfo is null after logout, so implementations check it before use.
	 */
	public void onUserInfoChanged(UserInfo userInfo);
}
