/*
 * Serializable bean pairing a channelAccountId with a dataTypeGatingId plus a gating flag; each
 * accessor reads or writes its field directly with no checks.
 */
package cn.fenlalin.velvanor.entity;

import java.io.Serializable;

public class ChannelDataType implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int channelAccountId;
	private int dataTypeGatingId;
	/**
	 * Boolean wrapper, so it stays null until set, and unboxing it then throws
	 * NullPointerException.
	 */
	private Boolean gating;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getChannelAccountId() {
		return channelAccountId;
	}
	public void setChannelAccountId(int channelAccountId) {
		this.channelAccountId = channelAccountId;
	}
	public int getDataTypeGatingId() {
		return dataTypeGatingId;
	}
	public void setDataTypeGatingId(int dataTypeGatingId) {
		this.dataTypeGatingId = dataTypeGatingId;
	}
	public Boolean getGating() {
		return gating;
	}
	public void setGating(Boolean gating) {
		this.gating = gating;
	}
}
