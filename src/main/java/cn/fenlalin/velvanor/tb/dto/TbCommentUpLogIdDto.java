/*
 * Serializable pair of a comment ID and a device string.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;

public class TbCommentUpLogIdDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//评论ID
	private int commentId;
	//设备号
	private String imei;
	/**
	 * commentId is a primitive int, so an instance whose ID was never set returns 0 rather than
	 * null.
	 */
	public int getCommentId() {
		return commentId;
	}
	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	
}
