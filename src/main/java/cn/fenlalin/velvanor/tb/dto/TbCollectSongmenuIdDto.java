/*
 * Serializable holder for a song-menu ID and a user ID, both strings; it declares no equals or
 * hashCode, so two instances compare by identity.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;

public class TbCollectSongmenuIdDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//ID
	private String songmenuId;
	//用户Id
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
