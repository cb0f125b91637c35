/*
 * Holds a cooperationId and a createDate; the id is a primitive int, so it reads 0 until set,
 * while createDate starts null and is returned as stored.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;
import java.util.Date;

public class TbCooperationTop implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int cooperationId;
	private Date createDate;

	public int getCooperationId() {
		return cooperationId;
	}
	
	public void setCooperationId(int cooperationId) {
		this.cooperationId = cooperationId;
	}
	
	public Date getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
}
