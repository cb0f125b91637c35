/*
 * Pairs a songmenu id with a user id in a serializable holder of two Strings; both start null and
 * are stored exactly as passed to the setters.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;

public class TbCollectSongmenuId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String songmenuId;
	private String userId;

	public String getSongmenuId() {
		return songmenuId;
	}

	public void setSongmenuId(String songmenuId) {
		this.songmenuId = songmenuId;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
