/*
 * Pairs a singer id with a user id in a serializable holder of two Strings; both start null, and
 * the class places no check or constraint on either.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;

public class TbCollectSingerId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String singerId;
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
