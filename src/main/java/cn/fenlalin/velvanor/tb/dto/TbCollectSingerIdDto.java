/*
 * Serializable holder for two string IDs, a singer ID and a user ID, which are read and written
 * only through plain getters and setters.
 */
package cn.fenlalin.velvanor.tb.dto;

import java.io.Serializable;

public class TbCollectSingerIdDto implements Serializable {
	private static final long serialVersionUID = 1L;
	//ID
	private String singerId;
	//用户Id
	private String userId;
	public String getSingerId() {
		return singerId;
	}
	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
