/*
 * Joins a user-received record to a received type by their two integer ids, plus its own id; each
 * of the three defaults to 0 until set and nothing checks the referenced rows exist.
 */
package cn.fenlalin.api.entity;

import java.io.Serializable;

public class UserReceivedTypeRelations implements Serializable{

	private static final long serialVersionUID = 1L;

	private  int id;

	private int userReceivedId;
	private int receivedTypeId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserReceivedId() {
		return userReceivedId;
	}
	public void setUserReceivedId(int userReceivedId) {
		this.userReceivedId = userReceivedId;
	}
	public int getReceivedTypeId() {
		return receivedTypeId;
	}
	public void setReceivedTypeId(int receivedTypeId) {
		this.receivedTypeId = receivedTypeId;
	}
	
}
