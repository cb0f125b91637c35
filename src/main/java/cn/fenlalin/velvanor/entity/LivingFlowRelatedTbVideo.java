/*
 * Serializable bean holding its own id plus a livingFlowId and a tbVideoId, all primitive ints
 * stored and returned unchanged, so an unset id reads 0.
 */
package cn.fenlalin.velvanor.entity;

import java.io.Serializable;

public class LivingFlowRelatedTbVideo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int livingFlowId;
	private int tbVideoId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getLivingFlowId() {
		return livingFlowId;
	}
	public void setLivingFlowId(int livingFlowId) {
		this.livingFlowId = livingFlowId;
	}
	public int getTbVideoId() {
		return tbVideoId;
	}
	public void setTbVideoId(int tbVideoId) {
		this.tbVideoId = tbVideoId;
	}
}
