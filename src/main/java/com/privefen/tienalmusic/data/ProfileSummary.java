/*
 * Common view of a profile for display: identity, avatar URL or resource, name, description and
 * click handling.
 */
package com.privefen.tienalmusic.data;

import android.content.Context;

public interface ProfileSummary {
	public String getIdentify();
	public String getAvatarUrl();
	public int getAvatarRes();
	public String getName();
	public String getDescription();
	public void onClick(Context act);
}
