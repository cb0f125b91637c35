/*
 * Serializable bean of three int ids, digitalAlbumId and resourceInfoId plus its own id, each read
 * and written directly; unset ids read as 0, never null.
 */
package cn.fenlalin.velvanor.entity;

import java.io.Serializable;

public class DigitalAlbumResourceInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private int id;
	private int digitalAlbumId;
	private int resourceInfoId;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDigitalAlbumId() {
		return digitalAlbumId;
	}
	public void setDigitalAlbumId(int digitalAlbumId) {
		this.digitalAlbumId = digitalAlbumId;
	}
	public int getResourceInfoId() {
		return resourceInfoId;
	}
	public void setResourceInfoId(int resourceInfoId) {
		this.resourceInfoId = resourceInfoId;
	}
}
